/*
 * Checked exception that carries only an integer label number, set when it is constructed.
 */
package uk.co.symevio.QuickFire.Compiler;

class YYGoto extends Exception { 
    public int	label;
    public YYGoto(int i)	{ label = i; }
}
