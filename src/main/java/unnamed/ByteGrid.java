/*
 * Holds a fixed grid of bytes stored as rows, so a cell is cells[y][x], and offers fill, per-cell
 * access and a text dump for 0/1 cells.
 */
package unnamed;

import java.util.Arrays;

/**
 * A Grid of bytes.
 */
public final class ByteGrid {
    private final byte[][] cells;
    private final int width;
    private final int height;

    public ByteGrid(int width, int height) {
        this.cells = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public void fill(byte value) {
        for (byte[] row : cells) {
            Arrays.fill(row, value);
        }
    }

    public byte get(int x, int y) {
        return cells[y][x];
    }

    public byte[][] getData() {
        // Returns the backing rows, not a copy, so writes through them change this grid.
        return cells;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void set(int x, int y, int value) {
        // Only the low 8 bits are kept: set(x, y, 300) stores 44.
        cells[y][x] = (byte) value;
    }

    public void setBit(int x, int y, boolean value) {
        cells[y][x] = (byte) (value ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(width * 2 * height + 2);
        for (int i = 0; i < height; i++) {
            byte[] row = cells[i];
            for (int j = 0; j < width; j++) {
                byte bit = row[j];
                // Each cell takes two characters: 0 and 1 print as a space and the digit, and any
                // other value prints as two spaces.
                result.append(bit == 0 ? " 0" : (bit == 1 ? " 1" : "  "));
            }
            result.append('\n');
        }
        return result.toString();
    }
}
