// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// raised while building a request's headers, params or body.
package com.android.volley;

public class AuthFailureError extends VolleyError {

    /**
     * Volley also has Intent and response constructors.
     */
    public AuthFailureError(String message) {
        super(message);
    }
}
