/*
 * Command-line launcher for a compiled program. It takes the class name from args[0] and a runtime
 * library name from a "-runtime" option, then builds a QuickFireRuntime through GetRuntime. It
 * then loads and instantiates the named class as a JvmBase, hands it the runtime and calls its
 * main. With no runtime, or on a reflection failure, it prints a message and exits with status 1.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.io.IOException;

import uk.co.symevio.QuickFire.Runtime.GetRuntime;
import uk.co.symevio.QuickFire.Runtime.JvmBase;
import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

class Run {

    public static void main(String[] args) throws IOException {
        String runtime = null;

        // handle command options
        for (int i=1; i<args.length; i++) {
            // Scanning starts at index 1 because args[0] is the class name. The i+1 bound makes a
            // trailing "-runtime" with no value get ignored, leaving runtime null. Other arguments
            // are skipped.
            if (args[i].compareTo("-runtime") == 0 && i + 1 < args.length) {
                i++;
                runtime = args[i];
            }
        }

        // check a runtime library is specified
        if(runtime == null) {
            System.out.println("Runtime library not specified");
            System.exit(1);
        }

        // create runtime
        QuickFireRuntime rt = GetRuntime.getRuntime(runtime);

        // run main function of the input class file
        try {
            // args[0] always exists here, since the runtime option was found at index 1 or later.
            // A class that is not a JvmBase fails the cast with ClassCastException, which these
            // catch blocks do not handle.
            JvmBase app = (JvmBase)
                Class.forName(args[0]).newInstance();
            app.setRuntime(rt);
            app.main();
        }
        catch(ClassNotFoundException e) {
            System.out.println("ClassNotFoundException: "+e.getMessage());            
            System.exit(1);
        }
        catch(InstantiationException e) {
            System.out.println("InstantiationException: "+e.getMessage());            
            System.exit(1);
        }
        catch(IllegalAccessException e) {
            System.out.println("IllegalAccessException: "+e.getMessage());            
            System.exit(1);
        }
    }

}
