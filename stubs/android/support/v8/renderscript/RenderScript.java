// Stand-in for android.support.v8.renderscript.RenderScript (RenderScript support library, shipped
// with the SDK build-tools and never on Maven Central; Robolectric has no RenderScript): the
// context of the Java stand-ins Allocation, Element, Type and ScriptIntrinsicBlur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private final Context mContext;

    private RenderScript(Context context) {
        mContext = context;
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }

    public Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    /**
     * Does nothing here; the library's destroy tears down its context.
     */
    public void destroy() {
    }
}
