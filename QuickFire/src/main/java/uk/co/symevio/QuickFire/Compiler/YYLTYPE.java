/*
 * Source location record holding first and last line and column, a timestamp and text. alloc
 * returns an array filled with fresh zero-valued instances rather than nulls, so its slots can be
 * written at once.
 */
package uk.co.symevio.QuickFire.Compiler;

// Source code location details

class YYLTYPE {
    public int timestamp;
    public int	first_line;
    public int	first_column;
    public int	last_line;
    public int	last_column;
    public String text;

    public static YYLTYPE[] alloc(int nelem) {
        YYLTYPE[] a = new YYLTYPE[nelem];

        for (int i=0; i<nelem; i++) {
            a[i] = new YYLTYPE();
        }

        return a;
    }
}
