package uk.co.symevio.QuickFire.Compiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

class Scanner {

    public static final int YYEOF = -1;
    private static final int YY_BUFFERSIZE = 16384;

    public static final int YYINITIAL = 0;
    public static final int COMMENT = 1;
    private static final char[] yycmap = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 5, 8, 0, 0, 44, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            5, 16, 43, 0, 0, 10, 14, 0,
            9, 9, 7, 11, 9, 4, 42, 6,
            40, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 0, 9, 17, 12, 18, 0,
            0, 2, 2, 2, 2, 3, 2, 38,
            38, 38, 38, 38, 39, 38, 38, 38,
            38, 38, 38, 38, 38, 38, 38, 38,
            38, 38, 38, 9, 0, 9, 15, 38,
            0, 28, 30, 37, 22, 31, 27, 26,
            35, 21, 38, 36, 25, 38, 23, 20,
            38, 38, 33, 32, 24, 29, 19, 34,
            41, 38, 38, 9, 13, 9, 9, 0};
    private static final String yy_packed0 =
            "\u0001\u0003\u0001\u0004\u0002\u0005\u0001\u0006\u0001\u0007\u0001\b\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u000e\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0005\u0001\u0016\u0001\u0017\u0002\u0005\u0001\u0018\u0001\u0005\u0001\u0019\u0002\u0005\u0001\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0002\u0005\u0001\u001f\u0002\u0005\u0001 \u0001\u0005\u0001!\u0001\"\u0001#\u0007$\u0001%%$.\0\u0001\u0004\u0001\0\u0001&\u0015\0\u0001'\u0005\0\u0001&\u0007\0\u0001'\u0001\u0004\u0001\0\u0001(\u0003\0\u0003\u0005\u000f\0\u0017\u0005\u0007\0\u0001)\u0007\0\u0001*%\0\u0001\u0007-\0\u0001+\u0001,\u0004\0\u0001-,\0\u0001.L\0\u0001$\f\0\u0001/+\0\u00010\u00011,\0\u00012,\0\u00013\u00014+\0\u00015\u0001\0\u00016*\0\u00017,\0\u00018,\0\u00019\u0004\0\u0001:'\0\u0001;\u0005\0\u0001<\u001b\0\u0003\u0005\u000f\0\u0001\u0005\u0001=\u0015\u0005\u0004\0\u0003\u0005\u000f\0\u0004\u0005\u0001>\u0003\u0005\u0001?\u000e\u0005\u0004\0\u0003\u0005\u000f\0\u0001\u0005\u0001@\u0015\u0005\u0004\0\u0003\u0005\u000f\0\u0001\u0005\u0001A\u0015\u0005\u0004\0\u0003\u0005\u000f\0\u0001\u0005\u0001B\u0004\u0005\u0001C\u0010\u0005\u0004\0\u0003\u0005\u000f\0\u000e\u0005\u0001D\b\u0005\u0004\0\u0003\u0005\u000f\0\u0006\u0005\u0001E\u0010\u0005\u0004\0\u0003\u0005\u000f\0\u0005\u0005\u0001F\u0011\u0005\u0004\0\u0003\u0005\u000f\0\f\u0005\u0001G\n\u0005\u0004\0\u0003\u0005\u000f\0\u0010\u0005\u0001H\u0006\u0005\u0004\0\u0003\u0005\u000f\0\u0001\u0005\u0001I\u0015\u0005\u0004\0\u0001\u0004\u0001\0\u0001&\u0015\0\u0001'\u0005\0\u0001&\u0007\0\u0001'\u0001\u0004\u0001J\u0001(\u0003\0\u0001(&\0\u0001(\u0004\0+K\u0001L\u0001K\b\0\u0001$*\0\u0001M'\0\u0001N\u0002\0\u0001O\u0006\0\u0001O\u001c\0\u0001N\u0005\0\u0001(\u0001\0\u0001&\u001b\0\u0001&\b\0\u0001(\u0004\0\b+\u0001\0$+\u0012\0\u0001P\u001b\0\u0003\u0005\u000f\0\u0002\u0005\u0001Q\u0014\u0005\u0004\0\u0003\u0005\u000f\0\u0005\u0005\u0001R\u0011\u0005\u0004\0\u0003\u0005\u000f\0\n\u0005\u0001S\f\u0005\u0004\0\u0003\u0005\u000f\0\u0004\u0005\u0001T\u0012\u0005\u0004\0\u0003\u0005\u000f\0\u000e\u0005\u0001U\b\u0005\u0004\0\u0003\u0005\u000f\0\u0001\u0005\u0001V\u0015\u0005\u0004\0\u0003\u0005\u000f\0\f\u0005\u0001W\n\u0005\u0004\0\u0003\u0005\u000f\0\r\u0005\u0001X\t\u0005\u0004\0\u0003\u0005\u000f\0\u000e\u0005\u0001Y\b\u0005\u0004\0\u0003\u0005\u000f\0\u0005\u0005\u0001Z\u0011\u0005\u0004\0\u0003\u0005\u000f\0\u0002\u0005\u0001[\u0014\u0005\u0004\0\u0003\u0005\u000f\0\u0004\u0005\u0001\\\u0012\u0005\u0004\0\u0003]\u0012\0\u0001]\u0004\0\u0002]\u0001\0\u0002]\u0005\0\u0001]\u0002\0\u0001]\u0005\0\u0001N&\0\u0001N\u0005\0\u0003\u0005\u000f\0\u0003\u0005\u0001^\u0013\u0005\u0004\0\u0003\u0005\u000f\0\u000b\u0005\u0001_\u000b\u0005\u0004\0\u0003\u0005\u000f\0\u0007\u0005\u0001`\u000f\u0005\u0004\0\u0003\u0005\u000f\0\t\u0005\u0001a\r\u0005\u0004\0\u0003\u0005\u000f\0\t\u0005\u0001b\r\u0005\u0004\0\u0003\u0005\u000f\0\f\u0005\u0001c\n\u0005\u0004\0\u0003\u0005\u000f\0\u0002\u0005\u0001d\u0014\u0005\u0004\0\u0003\u0005\u000f\0\n\u0005\u0001e\f\u0005\u0004\0\u0003\u0005\u000f\0\u0006\u0005\u0001f\u0010\u0005\u0004\0\u0003\u0005\u000f\0\u0005\u0005\u0001g\u0011\u0005\u0004\0\u0003]\u0012\0\u0001]\u0002\0\u0001h\u0001\0\u0002]\u0001\0\u0002]\u0005\0\u0001]\u0001\0\u0001h\u0001]\u0005\0\u0003\u0005\u000f\0\u0006\u0005\u0001i\u0010\u0005\u0004\0\u0003\u0005\u000f\0\u0005\u0005\u0001j\u0011\u0005\u0004\0\u0003\u0005\u000f\0\u0011\u0005\u0001k\u0005\u0005\u0004\0\u0003\u0005\u000f\0\u0004\u0005\u0001l\u0012\u0005\u0004\0\u0003\u0005\u000f\0\u000e\u0005\u0001m\b\u0005\u0004\0\u0003\u0005\u000f\0\f\u0005\u0001n\n\u0005\u0004\0\u0003\u0005\u000f\0\u0002\u0005\u0001o\u0014\u0005\u0004\0\u0003\u0005\u000f\0\f\u0005\u0001p\n\u0005\u0004\0\u0003\u0005\u000f\0\u0007\u0005\u0001q\u000f\u0005\u0004\0\u0003\u0005\u000f\0\u0004\u0005\u0001r\u0012\u0005\u0004\0\u0003\u0005\u000f\0\u0004\u0005\u0001s\u0012\u0005\u0004\0\u0003\u0005\u000f\0\n\u0005\u0001t\f\u0005\u0004\0\u0003\u0005\u000f\0\f\u0005\u0001u\n\u0005\u0003\0";
    private static final int[] yytrans = yy_unpack();

    private static final int YY_UNKNOWN_ERROR = 0;
    private static final int YY_ILLEGAL_STATE = 1;
    private static final int YY_NO_MATCH = 2;
    private static final int YY_PUSHBACK_2BIG = 3;

    private static final String[] YY_ERROR_MSG = {
        "Unkown internal scanner error",
        "Internal error: unknown state",
        "Error: could not match input",
        "Error: pushback value was too large"
    };

    private static final int[] yy_rowMap = {
            0, 45, 90, 135, 180, 225, 270, 315,
            360, 405, 90, 450, 495, 540, 585, 630,
            675, 720, 765, 810, 855, 900, 945, 990,
            1035, 1080, 1125, 1170, 1215, 1260, 1305, 1350,
            1395, 1440, 1485, 90, 1530, 1575, 90, 1620,
            90, 90, 1665, 90, 90, 90, 90, 90,
            90, 90, 90, 90, 90, 90, 90, 90,
            90, 90, 90, 1710, 1755, 1800, 180, 1845,
            1890, 1935, 1980, 2025, 2070, 2115, 2160, 2205,
            2250, 2295, 1440, 90, 90, 2340, 2340, 90,
            2385, 180, 2430, 2475, 180, 2520, 2565, 2610,
            2655, 2700, 2745, 2790, 2835, 180, 2880, 180,
            2925, 2970, 180, 3015, 3060, 3105, 3150, 90,
            3195, 180, 180, 3240, 3285, 180, 3330, 180,
            180, 180, 3375, 3420, 180};
    private static final byte[] YY_ATTRIBUTE = {
            0, 0, 9, 1, 1, 1, 1, 1,
            1, 1, 9, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 9, 1, 0, 9, 1,
            9, 9, 1, 9, 9, 9, 9, 9,
            9, 9, 9, 9, 9, 9, 9, 9,
            9, 9, 9, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1,
            1, 0, 0, 9, 9, 1, 0, 9,
            1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 9,
            1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1};
    private Reader yy_reader;
    private int yy_state;
    private int yy_lexical_state = YYINITIAL;
    private char[] yy_buffer = new char[YY_BUFFERSIZE];
    private int yy_markedPos;
    private int yy_pushbackPos;
    private int yy_currentPos;
    private int yy_startRead;
    private int yy_endRead;
    private int yyline;
    private int yychar;
    private int yycolumn;
    private boolean yy_atBOL = true;
    private boolean yy_atEOF;
    private boolean yy_eof_done;
    private int scannerStartLineOffset;
    private int scannerCurrentOffset;
    private int scannerColumn;
    private int scannerLine;
    private ParserTab yyparser;

    int GetLineNumber() {
        return scannerLine;
    }

    int GetColumnNumber() {
        return scannerColumn;
    }

    int GetStartLineOffset() {
        return scannerStartLineOffset;
    }

    int GetCurrentOffset() {
        return scannerCurrentOffset;
    }

    public Scanner(java.io.InputStream in, ParserTab yyparser) {
        this(in);
        this.yyparser = yyparser;
        scannerStartLineOffset = 0;
        scannerCurrentOffset = 0;
        scannerColumn = 0;
        scannerLine = 1;
    }

    private void TrackInput() {
        String text = yytext();
        int textLength = text.length();
        yyparser.parserSupport.SetSourceOffset(scannerCurrentOffset);
        for (int i = 0; i < textLength; i++) {
            scannerCurrentOffset++;
            switch (text.charAt(i)) {
                case '\n':
                    scannerColumn = 0;
                    scannerStartLineOffset = scannerCurrentOffset;
                    scannerLine++;
                    break;
                case '\t':
                    scannerColumn += 8;
                    break;
                default:
                    scannerColumn++;
            }
        }
    }

    // Functions for parsing the number formats.
    long getLongHex(String hexStr) {

        int start = 2;
        int end = hexStr.length() - 1;

        // We're not interested in any 'l' suffix.
        if (hexStr.charAt(end) == 'l' || hexStr.charAt(end) == 'L') {
            end--;
        }

        long longValue = 0;
        for (int i = start; i <= end; i++) {
            longValue = longValue << 4;
            switch (hexStr.charAt(i)) {
                case 'a':
                case 'A':
                    longValue += 10;
                    break;
                case 'b':
                case 'B':
                    longValue += 11;
                    break;
                case 'c':
                case 'C':
                    longValue += 12;
                    break;
                case 'd':
                case 'D':
                    longValue += 13;
                    break;
                case 'e':
                case 'E':
                    longValue += 14;
                    break;
                case 'f':
                case 'F':
                    longValue += 15;
                    break;
                case '1':
                    longValue += 1;
                    break;
                case '2':
                    longValue += 2;
                    break;
                case '3':
                    longValue += 3;
                    break;
                case '4':
                    longValue += 4;
                    break;
                case '5':
                    longValue += 5;
                    break;
                case '6':
                    longValue += 6;
                    break;
                case '7':
                    longValue += 7;
                    break;
                case '8':
                    longValue += 8;
                    break;
                case '9':
                    longValue += 9;
                    break;
            }
        }

        return longValue;
    }

    Scanner(Reader in) {
        this.yy_reader = in;
    }

    Scanner(InputStream in) {
        this(new InputStreamReader(in));
    }

    private static int[] yy_unpack() {
        int[] trans = new int[3465];
        yy_unpack(yy_packed0, 0, trans);
        return trans;
    }

    private static int yy_unpack(String packed, int offset, int[] trans) {
        int i = 0;
        int p = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++);
            value--;
            do
                trans[p++] = value;
            while (--count > 0);
        }
        return p;
    }

    private boolean yy_refill() throws IOException {

        if (yy_startRead > 0) {
            System.arraycopy(yy_buffer, yy_startRead, yy_buffer, 0, yy_endRead - yy_startRead);

            yy_endRead -= yy_startRead;
            yy_currentPos -= yy_startRead;
            yy_markedPos -= yy_startRead;
            yy_pushbackPos -= yy_startRead;
            yy_startRead = 0;
        }

        if (yy_currentPos >= yy_buffer.length) {
            char newBuffer[] = new char[yy_currentPos * 2];
            System.arraycopy(yy_buffer, 0, newBuffer, 0, yy_buffer.length);
            yy_buffer = newBuffer;
        }

        int numRead = yy_reader.read(yy_buffer, yy_endRead, yy_buffer.length - yy_endRead);

        if (numRead < 0) {
            return true;
        } else {
            yy_endRead += numRead;
            return false;
        }
    }

    public final void yyclose() throws IOException {
        yy_atEOF = true;
        yy_endRead = yy_startRead;

        if (yy_reader != null) {
            yy_reader.close();
        }
    }

    public final void yyreset(Reader reader) throws IOException {
        yyclose();
        yy_reader = reader;
        yy_atBOL = true;
        yy_atEOF = false;
        yy_startRead = 0;
        yy_endRead = 0;
        yy_pushbackPos = 0;
        yy_markedPos = 0;
        yy_currentPos = 0;
        yycolumn = 0;
        yychar = 0;
        yyline = 0;
        yy_lexical_state = YYINITIAL;
    }

    public final int yystate() {
        return yy_lexical_state;
    }

    public final void yybegin(int newState) {
        yy_lexical_state = newState;
    }

    public final String yytext() {
        return new String(yy_buffer, yy_startRead, yy_markedPos - yy_startRead);
    }

    public final char yycharat(int pos) {
        return yy_buffer[yy_startRead + pos];
    }

    public final int yylength() {
        return yy_markedPos - yy_startRead;
    }

    private void yy_ScanError(int errorCode) {
        String message;
        try {
            message = YY_ERROR_MSG[errorCode];
        } catch (ArrayIndexOutOfBoundsException e) {
            message = YY_ERROR_MSG[YY_UNKNOWN_ERROR];
        }

        throw new Error(message);
    }

    private void yypushback(int number) {
        if (number > yylength()) {
            yy_ScanError(YY_PUSHBACK_2BIG);
        }

        yy_markedPos -= number;
    }

    private void yy_do_eof() throws IOException {
        if (!yy_eof_done) {
            yy_eof_done = true;
            yyclose();
        }
    }

    // Returns the parser's token code, the character itself for
    // single-character tokens, or 0 at the end of the input.
    public int yylex() throws IOException {
        int yy_input;
        int yy_action;

        int yy_currentPos_l;
        int yy_markedPos_l;
        int yy_endRead_l = yy_endRead;
        char[] yy_buffer_l = yy_buffer;
        char[] yycmap_l = yycmap;

        int[] yytrans_l = yytrans;
        int[] yy_rowMap_l = yy_rowMap;
        byte[] yy_attr_l = YY_ATTRIBUTE;

        while (true) {
            yy_markedPos_l = yy_markedPos;

            yy_action = -1;

            yy_currentPos_l = yy_currentPos = yy_startRead = yy_markedPos_l;

            yy_state = yy_lexical_state;


            yy_forAction:
            {
                while (true) {

                    if (yy_currentPos_l < yy_endRead_l) {
                        yy_input = yy_buffer_l[yy_currentPos_l++];
                    } else if (yy_atEOF) {
                        yy_input = YYEOF;
                        break yy_forAction;
                    } else {
                        yy_currentPos = yy_currentPos_l;
                        yy_markedPos = yy_markedPos_l;
                        boolean eof = yy_refill();
                        yy_currentPos_l = yy_currentPos;
                        yy_markedPos_l = yy_markedPos;
                        yy_buffer_l = yy_buffer;
                        yy_endRead_l = yy_endRead;
                        if (eof) {
                            yy_input = YYEOF;
                            break yy_forAction;
                        } else {
                            yy_input = yy_buffer_l[yy_currentPos_l++];
                        }
                    }
                    int yy_next = yytrans_l[yy_rowMap_l[yy_state] + (yy_input < yycmap_l.length ? yycmap_l[yy_input] : 0)];
                    if (yy_next == -1) {
                        break yy_forAction;
                    }
                    yy_state = yy_next;

                    int yy_attributes = yy_attr_l[yy_state];
                    if ((yy_attributes & 1) == 1) {
                        yy_action = yy_state;
                        yy_markedPos_l = yy_currentPos_l;
                        if ((yy_attributes & 8) == 8) {
                            break yy_forAction;
                        }
                    }

                }
            }


            yy_markedPos = yy_markedPos_l;


            switch (yy_action) {

                case 2:
                case 32:
                case 33:
                case 34: {

                    TrackInput();
                    System.out.println("Scanner: ignored " + yytext());
                    break;
                }

                case 3:
                case 31: {

                    TrackInput();
                    yyparser.yylval = yytext();
                    return 286;
                }

                case 4:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 60:
                case 61:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 80:
                case 82:
                case 83:
                case 85:
                case 86:
                case 87:
                case 88:
                case 89:
                case 90:
                case 91:
                case 94:
                case 96:
                case 97:
                case 99:
                case 100:
                case 101:
                case 102:
                case 104:
                case 107:
                case 108:
                case 110:
                case 114:
                case 115: {

                    TrackInput();
                    yyparser.yylval = yytext();
                    return 285;
                }
                case 5: {

                    TrackInput();
                    return yycharat(0);
                }
                case 6: {

                    TrackInput();
                    break;
                }
                case 7: {

                    TrackInput();
                    return yycharat(0);
                }
                case 8: {

                    TrackInput();
                    return yycharat(0);
                }
                case 9: {

                    TrackInput();
                    break;
                }
                case 10: {

                    TrackInput();
                    return yycharat(0);
                }
                case 11: {

                    TrackInput();
                    return yycharat(0);
                }
                case 12: {

                    TrackInput();
                    return yycharat(0);
                }
                case 13: {

                    TrackInput();
                    return yycharat(0);
                }
                case 14: {

                    TrackInput();
                    return yycharat(0);
                }
                case 15: {

                    TrackInput();
                    return yycharat(0);
                }
                case 16: {

                    TrackInput();
                    return yycharat(0);
                }
                case 17: {

                    TrackInput();
                    return yycharat(0);
                }
                case 18: {
                    TrackInput();
                    return 273;
                }
                case 19: {
                    TrackInput();
                    return 275;
                }
                case 35:
                case 36: {
                    TrackInput();
                    break;
                }
                case 38: {
                    TrackInput();
                    String longText = yytext();
                    yyparser.yylval = longText.substring(0, longText.length() - 1);
                    return 287;
                }
                case 39: {
                    TrackInput();
                    yyparser.yylval = yytext();
                    return 288;
                }
                case 40: {
                    TrackInput();
                    return 297;
                }
                case 41: {
                    TrackInput();
                    return 281;
                }
                case 42: {
                    TrackInput();
                    break;
                }
                case 43: {
                    TrackInput();
                    yybegin(COMMENT);
                    break;
                }
                case 44: {
                    TrackInput();
                    return 278;
                }
                case 45: {
                    TrackInput();
                    return 277;
                }
                case 46: {
                    TrackInput();
                    return 279;
                }
                case 47: {
                    TrackInput();
                    return 296;
                }
                case 48: {
                    TrackInput();
                    return 280;
                }
                case 49: {
                    TrackInput();
                    return 271;
                }
                case 50: {
                    TrackInput();
                    return 283;
                }
                case 51: {
                    TrackInput();
                    return 290;
                }
                case 52: {
                    TrackInput();
                    return 282;
                }
                case 53: {
                    TrackInput();
                    return 291;
                }
                case 54: {
                    TrackInput();
                    return 284;
                }
                case 55: {
                    TrackInput();
                    return 272;
                }
                case 56: {
                    TrackInput();
                    return 274;
                }
                case 57: {
                    TrackInput();
                    return 292;
                }
                case 58: {
                    TrackInput();
                    return 276;
                }
                case 59: {
                    TrackInput();
                    return 293;
                }
                case 62: {
                    TrackInput();
                    return 265;
                }
                case 63: {
                    TrackInput();
                    return 268;
                }
                case 75: {
                    TrackInput();
                    String text = yytext();
                    yyparser.yylval = text.substring(1, text.length() - 1);
                    return 289;
                }
                case 76: {
                    TrackInput();
                    yybegin(YYINITIAL);
                    break;
                }
                case 77: {
                    TrackInput();
                    yyparser.yylval = yytext();
                    return 288;
                }
                case 79: {
                    TrackInput();
                    return 294;
                }
                case 81: {
                    TrackInput();
                    return 258;
                }
                case 84: {
                    TrackInput();
                    return 267;
                }
                case 92: {
                    TrackInput();
                    long hexLong = getLongHex(yytext());
                    int hexInt = (int) (hexLong & 0xffffffffL);
                    yyparser.yylval = Integer.toString(hexInt);
                    return 286;
                }
                case 93: {
                    TrackInput();
                    return 257;
                }
                case 95: {
                    TrackInput();
                    return 259;
                }
                case 98: {
                    TrackInput();
                    return 266;
                }
                case 103: {
                    TrackInput();
                    long hexLong = getLongHex(yytext());
                    yyparser.yylval = Long.toString(hexLong);
                    return 287;
                }
                case 105: {
                    TrackInput();
                    return 260;
                }
                case 106: {
                    TrackInput();
                    return 269;
                }
                case 109: {
                    TrackInput();
                    return 264;
                }
                case 111: {
                    TrackInput();
                    return 261;
                }
                case 112: {
                    TrackInput();
                    return 262;
                }
                case 113: {
                    TrackInput();
                    return 263;
                }
                case 116: {
                    TrackInput();
                    return 270;
                }
                case 118:
                case 119:
                case 120:
                case 121:
                case 122:
                case 123:
                case 124:
                case 125:
                case 126:
                case 127:
                case 128:
                case 129:
                case 130:
                case 131:
                case 132:
                case 133:
                case 134:
                case 135:
                case 136:
                case 137:
                case 138:
                case 139:
                case 140:
                case 141:
                case 142:
                case 143:
                case 144:
                case 145:
                case 146:
                case 147:
                case 148:
                case 149:
                case 150:
                case 151:
                case 152:
                case 153:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 169:
                case 170:
                case 171:
                case 172:
                case 173:
                case 174:
                case 175:
                case 176:
                case 177:
                case 178: {
                    break;
                }
                default:
                    if (yy_input == YYEOF && yy_startRead == yy_currentPos) {
                        yy_atEOF = true;
                        yy_do_eof();
                        return 0;
                    } else {
                        yy_ScanError(YY_NO_MATCH);
                    }
            }
        }
    }
}
