/*
 * Abstract base task whose request path comes from the constructor argument.
 */
package app.http.task;

/**
 * 指定访问地址类型请求后台
 * @param <T>
 */
public abstract class PathTask<T> extends BaseTask<T> {

    public String path;

    public PathTask(String path) {
        this.path = path;
    }

    @Override
    public String getPath() {
        return path;
    }

}
