/*
 * Integer codes 1 to 7 for the kind of a symbol. Symbol stores one, and isFunction, isSyscall and
 * SymbolOperand compare against them.
 */
package uk.co.symevio.QuickFire.Compiler;

class SymbolClass {
    static final int VARIABLE = 1;
    static final int TEMP_VARIABLE = 2;
    static final int CONSTANT = 3;
    static final int LABEL  = 4;
    static final int FUNCTION = 5;
    static final int PARAMETER = 6;
    static final int SYSCALL = 7;
}
