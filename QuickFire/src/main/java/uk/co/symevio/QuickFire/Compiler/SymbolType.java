/*
 * Integer type codes 1 to 12 for symbols. Five array codes each pair with a scalar code, and Name
 * maps codes to short type spellings for dumps.
 */
package uk.co.symevio.QuickFire.Compiler;

public class SymbolType {
    /**
     * AUTO and VOID have no case in Name, so they print as "unknown".
     */
    public static final int AUTO           = 0x01;
    public static final int VOID           = 0x02;
    public static final int INTEGER        = 0x03;
    public static final int LONG           = 0x04;
    public static final int FLOAT          = 0x05;
    public static final int DOUBLE         = 0x06;
    public static final int STRING         = 0x07;
    /**
     * Each array code equals its scalar code plus five, e.g. INTEGER 3 and INTEGER_ARRAY 8.
     * SymbolOperand.GetType still maps them with a switch, not by arithmetic.
     */
    public static final int INTEGER_ARRAY  = 0x08;
    public static final int LONG_ARRAY     = 0x09;
    public static final int FLOAT_ARRAY    = 0x0a;
    public static final int DOUBLE_ARRAY   = 0x0b;
    public static final int STRING_ARRAY   = 0x0c;

    /**
     * Returns "unknown" for any code outside the ten listed cases.
     */
    static String Name(int type) {
        String name;

        switch (type) {
            case INTEGER      :
                name =  "int";
                break;
            case LONG         :
                name =  "long";
                break;
            case FLOAT        :
                name =  "float";
                break;
            case DOUBLE       :
                name =  "double";
                break;
            case STRING       :
                name =  "string";
                break;
            case INTEGER_ARRAY:
                name = "int[]";
                break;
            case LONG_ARRAY   :
                name = "long[]";
                break;
            case FLOAT_ARRAY  :
                name = "float[]";
                break;
            case DOUBLE_ARRAY :
                name = "double[]";
                break;
            case STRING_ARRAY :
                name = "string[]";
                break;
            default           : name = "unknown";
                break;
        }

        return name;
    }
}
