/*
 * Unchecked error that carries a message and a source offset. getMessage adds the offset, so a
 * "Bad Operand" raised at offset 12 reads "Bad Operand at offset 12".
 */
package uk.co.symevio.QuickFire.Compiler;

public class QuickFireRuntimeError extends Error {
    private String errorMessage;
    private int offset;

    public QuickFireRuntimeError(String errorMessage, int offset) {
        this.errorMessage = errorMessage;
        this.offset = offset;
    }

    public String getMessage() {
        return errorMessage + " at offset " + offset;
    }

    public int getOffset() {
        return offset;
    }

}
