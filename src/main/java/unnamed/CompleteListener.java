package unnamed;

public interface CompleteListener<ResultT> {

    void onComplete(Task2<ResultT> result);
}
