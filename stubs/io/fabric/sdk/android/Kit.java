// Stand-in for io.fabric.sdk.android.Kit (Fabric SDK, served only on maven.fabric.io): the base
// class of the kits given to Fabric.with.
package io.fabric.sdk.android;

/**
 * Fabric's Kit declares abstract getIdentifier, getVersion and doInBackground; this empty stub
 * declares none.
 */
public abstract class Kit {
}
