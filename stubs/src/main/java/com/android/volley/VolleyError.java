// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// the error handed to Response.ErrorListener; carries the NetworkResponse when the server answered.
package com.android.volley;

public class VolleyError extends Exception {

    /**
     * Not final here, unlike Volley's field.
     */
    public NetworkResponse networkResponse;

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, NetworkResponse response) {
        super(message);
        this.networkResponse = response;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}
