/*
 * Pairs an integer code with a payload of any type, and both fields are public, so callers can
 * read or change them without the getters.
 */
package app.media;

/**
 * code starts at -1, but both constructors overwrite it. The one-argument form leaves data null.
 */
public class Result<T> {
    public int code = -1;
    public T data;

    public Result(int code) {
        this(code, null);
    }

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
