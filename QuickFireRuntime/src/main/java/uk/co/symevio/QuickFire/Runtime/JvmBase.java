/*
 * Declares an abstract no-argument main() entry point and a setter that receives a
 * QuickFireRuntime instance.
 */
package uk.co.symevio.QuickFire.Runtime;

public abstract class JvmBase {

  public abstract void main();

  public abstract void setRuntime(QuickFireRuntime runtime);

}
