package unnamed;

/**
 * Source 提供了setResult(TResult result), 可以为 Task 设置执行结果
 */
public class TaskSource<TResult> {
    public final ResultTaskImpl<TResult> impl = new ResultTaskImpl<>();

    /**
     * Returns the task.
     */
    public ResultTask<TResult> getTask() {
        return this.impl;
    }

    /**
     * Sets the result of the source task
     */
    public void setResult(TResult result) {
        this.impl.setResult(result);
    }

    /**
     * Sets the exception raised on the source task
     */
    public void setException(Exception exception) {
        this.impl.setException(exception);
    }


    public boolean trySetException(Exception exception) {
        return this.impl.trySetException(exception);
    }
}
