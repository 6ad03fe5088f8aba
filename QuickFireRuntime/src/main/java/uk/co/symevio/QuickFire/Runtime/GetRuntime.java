package uk.co.symevio.QuickFire.Runtime;

public class GetRuntime {
  
  /**
   * Returns a runtime object of the specified the runtime class.
   *
   * @param runtimeClass                Name of the runtime class.
   */
  
  public static QuickFireRuntime getRuntime(String runtimeClass) {
    QuickFireRuntime runtime = null;
    try {
      runtime = (QuickFireRuntime)Class.forName(runtimeClass).newInstance();
    } catch (ClassNotFoundException e1) {
      System.out.println("ClassNotFoundException: " + e1.getMessage());
    } catch (InstantiationException e2) {
      System.out.println("InstantiationException: " + e2.getMessage());
    } catch (IllegalAccessException e3) {
      System.out.println("IllegalAccessException: " + e3.getMessage());
    }
    return runtime;
  }
  
}
