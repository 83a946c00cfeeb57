// Stand-in for the customized Volley the app was built against (the served com.mcxiaoke.volley 1.0.19 has other signatures):
// builds the RequestQueue (no disk cache in this stand-in, so the context is not needed).
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    /**
     * Unlike Volley, this does not start the queue; requests wait for start().
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
