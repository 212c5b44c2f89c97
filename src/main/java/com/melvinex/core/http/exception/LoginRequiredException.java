/*
 * Always code 401 with one fixed message; the constructor takes no arguments.
 */
package com.melvinex.core.http.exception;

public class LoginRequiredException extends BaseHttpException {
    public LoginRequiredException() {
        super(401, "登录已失效，请重新登录");
    }
}
