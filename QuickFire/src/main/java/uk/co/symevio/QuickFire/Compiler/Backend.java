package uk.co.symevio.QuickFire.Compiler;

import uk.co.symevio.QuickFire.Runtime.QuickFireRuntime;

/*
 * Every backend code generator must extend this class.
 */
public abstract class Backend {

    /*
     * Called to allow the Backend code generator to parse its
     * own set of commandline arguments.
     */
    public abstract void parseArgs(String[] args);

    /*
     * Called to request the Backend code generator to install
     * the system calls specific to the runtime library into
     * the Parser.
     */
    public abstract void InstallSystemCalls(ParserTab P, String runtimeName) 
        throws Exception;

    /*
     * Called to request that the backend code generator
     * converts the program represented by the parser into
     * machine specific code which can be processed by the
     * runtime system.
     */
    public abstract void GenerateProgram(String fileName, ParserTab parser);

    /*
     * Run the generated program on a runtime object.
     */
    public abstract void ExecuteProgram(QuickFireRuntime runtime);
 
    /*
     * Called to request that the code generated from the
     * GenerateProgram method is saved.
     */
    public abstract void SaveAs(String fileName);

    /*
     * Called to return the current program as a byte array.
     */
    public abstract byte[] getClassAsByteArray();
}
