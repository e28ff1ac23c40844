/*
 * Provides float kernels over row-major MTensor data for a forward pass from text: token embedding
 * lookup, 1D convolution with channel bias, stride-1 max pooling, dense layers via matMul, ReLU,
 * row softmax, and reshape helpers. Methods that return an MTensor allocate a new output and leave
 * their inputs unchanged; relu, softmaxRows, flattenFrom and addBroadcast modify their argument in
 * place. All index arithmetic assumes the last dimension varies fastest. Shapes are not
 * cross-checked against each other; an out-of-range index throws and, like any Throwable, ends in
 * a null result.
 */
package unnamed;

import com.facebook.appevents.ml.MTensor;
import com.facebook.appevents.ml.Utils;
import com.facebook.internal.instrument.crashshield.CrashShieldHandler;
import kotlin.jvm.internal.Intrinsics;

/**
 * Row-major float kernels with no state. Every method returns null (or does nothing) while
 * CrashShieldHandler disables this class. Any Throwable goes to CrashShieldHandler.handleThrowable
 * instead of propagating, so callers must handle a null result.
 */
public final class TensorOps {
    /**
     * The constructor is private and every kernel is static, so this instance carries no state.
     */
    public static final TensorOps INSTANCE = new TensorOps();
    
    private TensorOps() {}
    
    /**
     * Multiplies a 2D tensor by a weight matrix.
     * @param x Input tensor of shape [m, k]
     * @param w Weight matrix of shape [k, n]
     * @return Result tensor of shape [m, n]
     */
    public static final MTensor matMul(MTensor x, MTensor w) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(x, "x");
            Intrinsics.checkNotNull(w, "w");
            
            // Simple 2D matrix multiplication implementation
            int m = x.getShape(0);
            // k comes from w's rows, and x's column count is assumed to match it. Example: x [2,3]
            // and w [3,4] give y [2,4], and y[1][2] at index 1*4+2=6 sums x[3+p]*w[p*4+2] for p =
            // 0..2.
            int k = w.getShape(0);
            int n = w.getShape(1);
            
            MTensor y = new MTensor(new int[]{m, n});
            
            float[] xData = x.getData();
            float[] wData = w.getData();
            float[] yData = y.getData();
            
            // Standard matrix multiplication
            for (int i = 0; i < m; i++) {
                for (int j = 0; j < n; j++) {
                    // Each output cell is zeroed before accumulating, so the result does not
                    // depend on the new tensor's initial contents.
                    yData[i * n + j] = 0;
                    for (int p = 0; p < k; p++) {
                        yData[i * n + j] += xData[i * k + p] * wData[p * n + j];
                    }
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }
    
    /**
     * Looks up the embedding vector of every token of every text.
     * @param texts Texts to embed
     * @param seqLen Number of tokens taken from each text
     * @param embeddings Embedding weight matrix of shape [vocabSize, embedDim]
     * @return Embedded tensor of shape [texts.length, seqLen, embedDim]
     */
    public static final MTensor embedTexts(String[] texts, int seqLen, MTensor embeddings) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(texts, "texts");
            Intrinsics.checkNotNull(embeddings, "w");
            
            int batchSize = texts.length;
            // Every row of the table has embedDim floats. A token id is used directly as a row
            // number, so an id outside the table makes arraycopy throw and the method return null.
            int embedDim = embeddings.getShape(1);
            
            // Output shape: [batchSize, seqLen, embedDim]
            MTensor out = new MTensor(new int[]{batchSize, seqLen, embedDim});
            float[] yData = out.getData();
            float[] wData = embeddings.getData();
            
            for (int b = 0; b < batchSize; b++) {
                int[] tokens = Utils.INSTANCE.vectorize(texts[b], seqLen);
                for (int s = 0; s < seqLen; s++) {
                    int tokenId = tokens[s];
                    // Copy embedding vector from weight matrix to the output tensor
                    System.arraycopy(wData, tokenId * embedDim, yData, b * seqLen * embedDim + s * embedDim, embedDim);
                }
            }
            return out;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }

    /**
     * Computes x·w plus bias b on every row. The bias length sets the row stride, so it must equal
     * w's column count: x [2,3], w [3,4] and b [4] add b[j] at index i*4+j.
     */
    public static final MTensor linear(MTensor x, MTensor w, MTensor b) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(x, "x");
            Intrinsics.checkNotNull(w, "w");
            Intrinsics.checkNotNull(b, "b");
            
            int batch = x.getShape(0);
            int outUnits = b.getShape(0);
            
            // If matMul returns null, getData below throws and this method also returns null.
            MTensor y = matMul(x, w);
            
            float[] yData = y.getData();
            float[] bData = b.getData();
            
            for (int i = 0; i < batch; i++) {
                for (int j = 0; j < outUnits; j++) {
                    yData[i * outUnits + j] += bData[j];
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }
    
    public static final void relu(MTensor x) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return;
        try {
            Intrinsics.checkNotNull(x, "x");
            float[] data = x.getData();
            for (int i = 0; i < data.length; i++) {
                // A NaN fails the < 0 test and is kept as is.
                if (data[i] < 0) {
                    data[i] = 0;
                }
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class);
        }
    }
    
    /**
     * Normalises each row of a [batch, length] tensor in place so that the row sums to 1.
     */
    public static final void softmaxRows(MTensor x) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return;
        try {
            Intrinsics.checkNotNull(x, "x");
            
            int batch = x.getShape(0);
            int length = x.getShape(1);
            
            float[] data = x.getData();
            
            for (int i = 0; i < batch; i++) {
                int start = i * length;
                int end = start + length;
                
                float rowMax = Float.NEGATIVE_INFINITY;
                for (int j = start; j < end; j++) {
                    if (data[j] > rowMax) rowMax = data[j];
                }
                
                float sum = 0;
                for (int j = start; j < end; j++) {
                    // Subtracting the row maximum keeps every exponent at or below 0, so exp
                    // cannot overflow and the sum is at least 1. Row [1,2,3]: the max is 3, giving
                    // 0.135, 0.368 and 1 with sum 1.503, and a result of about 0.090, 0.245 and
                    // 0.665.
                    data[j] = (float) Math.exp(data[j] - rowMax);
                    sum += data[j];
                }
                
                for (int j = start; j < end; j++) {
                    data[j] /= sum;
                }
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class);
        }
    }
    
    /**
     * Slides a window of poolSize positions with stride 1 along the sequence axis, separately for
     * each channel; seqLen 5 and poolSize 2 give outLen 4.
     */
    public static final MTensor maxPool1d(MTensor x, int poolSize) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(x, "x");
            
            int batch = x.getShape(0);
            int seqLen = x.getShape(1);
            int chCount = x.getShape(2);
            
            int outLen = seqLen - poolSize + 1;
            MTensor y = new MTensor(new int[]{batch, outLen, chCount});
            
            float[] xData = x.getData();
            float[] yData = y.getData();
            
            for (int b = 0; b < batch; b++) {
                for (int c = 0; c < chCount; c++) {
                    for (int o = 0; o < outLen; o++) {
                        int yIdx = b * outLen * chCount + o * chCount + c;
                        int xIdx = b * seqLen * chCount + o * chCount + c;
                        
                        yData[yIdx] = Float.NEGATIVE_INFINITY;
                        for (int p = 0; p < poolSize; p++) {
                            // xIdx is the window start for channel c; stepping by chCount moves
                            // one sequence position while staying on that channel.
                            float val = xData[xIdx + p * chCount];
                            yData[yIdx] = Math.max(yData[yIdx], val);
                        }
                    }
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }
    
    public static final MTensor transpose2d(MTensor x) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(x, "x");
            
            int rows = x.getShape(0);
            int cols = x.getShape(1);
            
            MTensor y = new MTensor(new int[]{cols, rows});
            
            float[] xData = x.getData();
            float[] yData = y.getData();
            
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < cols; j++) {
                    // Element (i, j) moves to (j, i): in a [2,3] input, index 0*3+2=2 maps to
                    // index 2*2+0=4 in the [3,2] output.
                    yData[j * rows + i] = xData[i * cols + j];
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }
    
    /**
     * Keeps the first startDim dimensions and merges the rest into one, in place: [2,3,4] with
     * startDim 1 becomes [2,12], and with startDim 0 becomes [24].
     */
    public static final void flattenFrom(MTensor x, int startDim) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return;
        try {
            Intrinsics.checkNotNull(x, "x");
            // A startDim at or past the rank leaves the shape unchanged.
            if (startDim >= x.getShapeSize()) return;
            
            int tail = 1;
            for (int i = startDim; i < x.getShapeSize(); i++) {
                tail *= x.getShape(i);
            }
            
            int[] head = new int[startDim + 1];
            for (int i = 0; i < startDim; i++) {
                head[i] = x.getShape(i);
            }
            head[startDim] = tail;
            
            x.reshape(head);
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class);
        }
    }
    
    /**
     * Adds b[c] to channel c at every batch and sequence position of a [batch, seqLen, chCount]
     * tensor, in place; b is read only at indexes below chCount.
     */
    public static final void addBroadcast(MTensor x, MTensor b) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return;
        try {
            Intrinsics.checkNotNull(x, "x");
            Intrinsics.checkNotNull(b, "b");
            
            int batch = x.getShape(0);
            int seqLen = x.getShape(1);
            int chCount = x.getShape(2);
            
            float[] xData = x.getData();
            float[] bData = b.getData();
            
            for (int i = 0; i < batch; i++) {
                for (int j = 0; j < seqLen; j++) {
                    for (int c = 0; c < chCount; c++) {
                        int xIdx = i * seqLen * chCount + j * chCount + c;
                        xData[xIdx] += bData[c];
                    }
                }
            }
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class);
        }
    }
    
    /**
     * Valid convolution with stride 1 and no padding. w is laid out [kernelSize, inCh, outCh], and
     * inCh is taken from x, so w's middle dimension is not read.
     */
    public static final MTensor conv1d(MTensor x, MTensor w) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(x, "x");
            Intrinsics.checkNotNull(w, "w");
            
            int batch = x.getShape(0);
            int seqLen = x.getShape(1);
            int inCh = x.getShape(2);
            int kernelSize = w.getShape(0);
            int outCh = w.getShape(2);
            
            // Only windows that fit entirely are kept: seqLen 10 with kernelSize 3 gives outLen 8.
            int outLen = seqLen - kernelSize + 1;
            MTensor y = new MTensor(new int[]{batch, outLen, outCh});
            
            float[] xData = x.getData();
            float[] yData = y.getData();
            float[] wData = w.getData();
            
            for (int b = 0; b < batch; b++) {
                for (int c = 0; c < outCh; c++) {
                    for (int o = 0; o < outLen; o++) {
                        float sum = 0;
                        for (int k = 0; k < kernelSize; k++) {
                            for (int ic = 0; ic < inCh; ic++) {
                                int xIdx = b * seqLen * inCh + (o + k) * inCh + ic;
                                // wIdx walks w as [k][ic][c], pairing kernel offset k and input
                                // channel ic with output channel c; with inCh 2 and outCh 4, k 1,
                                // ic 1 and c 3 sit at 1*8+1*4+3=15.
                                int wIdx = k * inCh * outCh + ic * outCh + c;
                                sum += xData[xIdx] * wData[wIdx];
                            }
                        }
                        int yIdx = b * outLen * outCh + o * outCh + c;
                        yData[yIdx] = sum;
                    }
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }
    
    /**
     * Joins 2D tensors along columns in array order. The row count comes from the first tensor,
     * and an empty array throws at tensors[0], giving null.
     */
    public static final MTensor concatLastAxis(MTensor[] tensors) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(tensors, "tensors");
            
            int rows = tensors[0].getShape(0);
            int totalCols = 0;
            for (MTensor t : tensors) {
                totalCols += t.getShape(1);
            }
            
            MTensor y = new MTensor(new int[]{rows, totalCols});
            float[] yData = y.getData();
            
            for (int i = 0; i < rows; i++) {
                int offset = i * totalCols;
                for (MTensor t : tensors) {
                    float[] tData = t.getData();
                    int w = t.getShape(1);
                    // Each tensor contributes its row i in turn: [2,3] and [2,1] give [2,4], where
                    // row 1 takes the first tensor's floats 3..5 at offsets 4..6 and the second
                    // tensor's float 1 at offset 7.
                    System.arraycopy(tData, i * w, yData, offset, w);
                    offset += w;
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }

    /**
     * Reverses the axis order, mapping x[i0][i1][i2] to y[i2][i1][i0]; for input [2,3,4] the
     * output shape is [4,3,2].
     */
    public static final MTensor permute3d(MTensor x) {
        if (CrashShieldHandler.isObjectCrashing(TensorOps.class)) return null;
        try {
            Intrinsics.checkNotNull(x, "x");
            
            int dim0 = x.getShape(0);
            int dim1 = x.getShape(1);
            int dim2 = x.getShape(2);
            
            MTensor y = new MTensor(new int[]{dim2, dim1, dim0});
            
            float[] xData = x.getData();
            float[] yData = y.getData();
            
            for (int i0 = 0; i0 < dim0; i0++) {
                for (int i1 = 0; i1 < dim1; i1++) {
                    for (int i2 = 0; i2 < dim2; i2++) {
                        int xIdx = i0 * dim1 * dim2 + i1 * dim2 + i2;
                        int yIdx = i2 * dim0 * dim1 + i1 * dim0 + i0;
                        yData[yIdx] = xData[xIdx];
                    }
                }
            }
            
            return y;
        } catch (Throwable e) {
            CrashShieldHandler.handleThrowable(e, TensorOps.class); return null;
        }
    }
}
