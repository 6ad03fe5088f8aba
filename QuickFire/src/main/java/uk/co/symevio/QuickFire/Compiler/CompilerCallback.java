package uk.co.symevio.QuickFire.Compiler;

/*
 * Used by the compiler to describe warnings and error messages.
 */
public interface CompilerCallback {

    /**
     * line and pos give the source position that the message refers to.
     */
    public void CompilerWarning(String message, int line, int pos);
    public void CompilerError(String message, int line, int pos);

}
