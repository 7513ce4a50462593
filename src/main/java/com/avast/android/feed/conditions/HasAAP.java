/*
 * Card condition that tests whether package com.avast.android.applocker is installed.
 */
package com.avast.android.feed.conditions;

public class HasAAP extends HasAvastAppCondition {
    @Override
    protected String getPackage() {
        return "com.avast.android.applocker";
    }
}
