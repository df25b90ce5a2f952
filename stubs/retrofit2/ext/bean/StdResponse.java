// Stand-in for the standard server response envelope: success flag, code, message and data.
package retrofit2.ext.bean;

public class StdResponse<T> {
    public boolean success;
    public String code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
