package uk.co.symevio.QuickFire.Compiler;

import java.io.FileInputStream;
import java.io.IOException;

import uk.co.symevio.QuickFire.Runtime.GetRuntime;
import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

class Compile {

    /**
     * The input file must be the first argument, followed by options. -backend and -runtime each
     * take the next argument, and -run executes the program instead of saving it.
     */
    public static void main(String[] args) throws IOException {

        String      backendCodeGeneratorName    = null;
        String      runtimeName                 = null;

        boolean     run     = false;
        boolean     dump    = false;

        // Scan the options following the input file name.
        for (int i=1; i < args.length; i++) {
            if (args[i].compareTo("-backend") == 0 && i + 1 < args.length) {
                // ++i consumes the value. -backend or -runtime given last with no value is left
                // unset, and reported below.
                backendCodeGeneratorName = args[++i];
            } else if (args[i].compareTo("-run") == 0) {
                run = true;
            } else if (args[i].compareTo("-runtime") == 0 && i + 1 < args.length) {
                runtimeName = args[++i];
            } else if (args[i].compareTo("-dump") == 0) {
                dump = true;
            }
        }

        // Check we were given a backend
        if (backendCodeGeneratorName == null) {
            System.out.println("Backend code generator not specified");
            System.exit(1);
        }

        // Check we were supplied with a runtime library class
        if (runtimeName == null) {
            System.out.println("Runtime library not specified");
            System.exit(1);
        }

        // Now try to locate the backend code generator
        Backend backendCodeGenerator = null;
        try {
            // The backend is loaded by class name and needs a no-argument constructor. parseArgs
            // receives the full argument array, including the input file and the options read
            // above.
            backendCodeGenerator = (Backend) Class.forName(backendCodeGeneratorName).newInstance();
            // ok we found it, let it parse arguments
            backendCodeGenerator.parseArgs(args);
        }
        catch  (ClassNotFoundException e)
        {
            // If we couldn't find the backed code generator
            System.out.println("ClassNotFoundException: " + e.getMessage());
            System.exit(1);
        }
        catch (InstantiationException e)
        {
            System.out.println("InstantiationException: " + e.getMessage());
            System.exit(1);
        }
        catch (IllegalAccessException e)
        {
            System.out.println("IllegalAccessException: " + e.getMessage());
            System.exit(1);
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e.getMessage());
            System.exit(1);
        }
              
        // Work out base name from first arg.
        int     pointIndex;
        String  baseName;
        // Only the text after the last dot is removed, so prog.v1.qf gives prog.v1; a name with no
        // dot is used as it is.
        pointIndex = args[0].lastIndexOf(".");
        if (pointIndex == -1) {
            baseName = args[0];
        } else {
            baseName = args[0].substring(0, pointIndex);
        }

        // Create a parser
        ParserTab       theParser = new ParserTab(new FileInputStream(args[0]));

        // Tell our chosen backend to install any system calls in our compiler
        try {
            // This runs before Parse, so the system calls are installed before the source is read.
            backendCodeGenerator.InstallSystemCalls(theParser, runtimeName);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
            System.exit(1);
        }

        // Parse input
        theParser.Parse(null);

        // Report errors
        if (theParser.ErrorCount() > 0) {
            // Any parse error stops the run here, before code is generated.
            System.out.println("Errors = " + theParser.ErrorCount());
            System.exit(1);
        }
        
        if (dump) {
            System.out.println("*** Dumping Program ***");
            Dump.PrintProgram(theParser.parserSupport.program, System.out);
        }
        
        if (run) {

            // Load the runtime class named on the command line
            QuickFireRuntime    runtime = GetRuntime.getRuntime(runtimeName);

            // Ask the backend code generator to generate some code
            backendCodeGenerator.GenerateProgram(baseName, theParser);

            // Now run the generated code on our library runtime 
            // object
            backendCodeGenerator.ExecuteProgram(runtime);
            System.exit(0);

        } else {
            // load the runtime just to check it is valid
            GetRuntime.getRuntime(runtimeName);

            // Ask the backend code generator to generate some code
            backendCodeGenerator.GenerateProgram(baseName, theParser);

            // Now persist generated code using the
            // backend generators naming convention, based on
            // the input file name.
            backendCodeGenerator.SaveAs(baseName);
            System.exit(0);
        }
    }
}
