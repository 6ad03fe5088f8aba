/*
 * Turns the Scanner's token stream into intermediate code: each parsing method looks at the one
 * lookahead token, consumes what it matches and hands the pieces to ParserSupport, which builds
 * the ENode for each construct. Parse must follow construction, since it reads the first token and
 * sets the callback that yyerror reports through. A syntax error unwinds as SyntaxError to the
 * nearest recovery point (Parse, a function header or Statement), which skips ahead and resumes,
 * so ParserSupport's paired calls for scopes, loops and functions stay balanced. Both the Scanner
 * and ParserSupport are given this parser.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Recursive descent parser for the QuickFire language. Each construct is built by the
 * ParserSupport method of the same meaning. A syntax error is reported, then the parser skips to
 * the next ';' or '}' and goes on, so several errors can be counted in one pass.
 */
public class ParserTab {

    /**
     * Built in the constructor with a reference back to this parser; the node for each construct
     * comes from it.
     */
    ParserSupport parserSupport;
    String yylval;		// text of the last identifier or constant, set by the Scanner

    private Scanner scanner;
    private CompilerCallback callback;
    /**
     * Zero means end of input; the loops and skips here treat it as a stop.
     */
    private int token;		// the lookahead token
    /**
     * Raised only by yyerror, so it counts every report that passes through it.
     */
    private int errorCount;

    // Binary operators by precedence, lowest first; all are left-associative.
    private static final int[][] levels = {
        {290}, {291}, {'|'}, {'^'}, {'&'}, {271, 272}, {273, 274, 275, 276},
        {292, 293, 294}, {'+', '-'}, {'*', '/', '%'}
    };

    // Thrown on a syntax error, after it is reported, to unwind to a recovery point.
    private static class SyntaxError extends RuntimeException {
    }

    /**
     * Reads no token yet; the lookahead is first fetched in Parse. ParserSupport is made, and its
     * outermost scope opened, before the Scanner exists.
     */
    public ParserTab(InputStream in) {
        parserSupport = new ParserSupport(this);
        // The outermost scope receives the system calls and the globals.
        parserSupport.ScopeBegin();
        scanner = new Scanner(in, this);
    }

    /**
     * Number of reports made so far; the tests read it after Parse to decide whether to generate
     * code.
     */
    public int ErrorCount() {
        return errorCount;
    }

    /**
     * With a callback the error goes out with the offset where the current line starts and the
     * scanner's current offset (for an error at ';' that is just past the ';'); without one, as
     * 'Line N: message' on standard output. Before Parse sets the callback, reports always take
     * the second path.
     */
    void yyerror(String message) {
        errorCount++;
        if (callback != null) {
            callback.CompilerError(message, scanner.GetStartLineOffset(), scanner.GetCurrentOffset());
        } else {
            System.out.println("Line " + scanner.GetLineNumber() + ": " + message);
        }
    }

    /**
     * program := { declaration | function } end of input
     */
    public void Parse(CompilerCallback callback) {
        // Kept for yyerror; null sends reports to standard output.
        this.callback = callback;
        // Collects each function's code; a declaration adds an empty node.
        ENode program = new ENode();
        // Primes the one-token lookahead.
        Advance();
        while (token != 0) {
            try {
                program.Append(External());
            } catch (SyntaxError e) {
                // Consuming the stop token matters: External would fail on ';' or '}' without
                // moving, and this loop would never end.
                SkipTo(";}");
                if (token != 0) {
                    Advance();
                }
            }
        }
        // Runs even when errors were counted, with whatever code was collected.
        parserSupport.doEndCompile(program);
    }

    /**
     * An IOException becomes unchecked, so it passes through every SyntaxError handler and out of
     * Parse.
     */
    private void Advance() {
        try {
            token = scanner.yylex();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Consumes the token only when it matches; otherwise the lookahead is left for the caller.
     */
    private boolean Accept(int t) {
        if (token != t) {
            return false;
        }
        Advance();
        return true;
    }

    private void Expect(int t) {
        if (!Accept(t)) {
            throw Unexpected();
        }
    }

    /**
     * Reports at the current token and returns the exception for the caller to throw, so 'throw
     * Unexpected()' ends the caller's path.
     */
    private SyntaxError Unexpected() {
        yyerror(token == 0 ? "Syntax error at end of input" : "Syntax error at '" + scanner.yytext() + "'");
        return new SyntaxError();
    }

    /**
     * Stops on end of input or on a single-character token listed in stops; token codes above 255
     * never match these characters.
     */
    private void SkipTo(String stops) {
        while (token != 0 && stops.indexOf(token) < 0) {
            Advance();
        }
    }

    private static boolean IsType(int t) {
        return t >= 257 && t <= 262;
    }

    // void..string give the symbol types 2..7
    private int Type() {
        if (!IsType(token)) {
            throw Unexpected();
        }
        // Worked: token 257 gives type 2 and 262 gives 7; array forms add 5, so 7 becomes 12.
        int type = token - 255;
        Advance();
        return type;
    }

    private String Ident() {
        // Read before Expect, because Expect advances the scanner and the next token replaces
        // yylval.
        String name = yylval;
        Expect(285);
        return name;
    }

    /**
     * A type, optional '[]' and a name, then '(' decides: a function (an array return type passed
     * as type + 5) or a declaration list; '[]' before a variable name is a syntax error.
     */
    private ENode External() {
        int type = Type();
        boolean array = Accept('[');
        if (array) {
            Expect(']');
        }
        String name = Ident();
        if (token == '(') {
            return Function(array ? type + 5 : type, name);
        }
        if (array) {
            throw Unexpected();
        }
        Declarations(type, name);
        // Declarations give no code here; they are recorded through ParserSupport.
        return new ENode();
    }

    /**
     * declaration := type declarator { "," declarator } ";" (type and first name already read)
     */
    private void Declarations(int type, String name) {
        while (true) {
            if (Accept('[')) {
                // The size text is taken before Expect(286) moves past it.
                String size = yylval;
                Expect(286);
                Expect(']');
                try {
                    // An array variable uses type + 5 with its size; a size too large for int is
                    // reported and the variable is left undeclared, but parsing goes on.
                    parserSupport.DoDeclareVariable(type + 5, name, Integer.parseInt(size));
                } catch (NumberFormatException e) {
                    yyerror("Constant out of range: " + size);
                }
            } else {
                // A size of -1 marks a scalar.
                parserSupport.DoDeclareVariable(type, name, -1);
            }
            if (!Accept(',')) {
                break;
            }
            name = Ident();
        }
        Expect(';');
    }

    /**
     * function := type [ "[" "]" ] IDENT "(" params ")" block. DoFunction1 and DoFunction3 always
     * pair: after an error in the header the parser skips to the body and still parses it.
     */
    private ENode Function(int type, String name) {
        // Opens the function before its parameters are declared.
        parserSupport.DoFunction1(type, name);
        ArgList params = new ArgList();
        try {
            Expect('(');
            if (token != ')') {
                do {
                    int t = Type();
                    String n = Ident();
                    if (Accept('[')) {
                        Expect(']');
                        // An array parameter gets size 0, unlike a scalar's -1.
                        params.Append(parserSupport.DoDeclareParameter(t + 5, n, 0));
                    } else {
                        params.Append(parserSupport.DoDeclareParameter(t, n, -1));
                    }
                } while (Accept(','));
            }
            Expect(')');
            // Checked here so a bad body start recovers like a bad header.
            if (token != '{') {
                throw Unexpected();
            }
        } catch (SyntaxError e) {
            // Stops at '{' so the body is still parsed, or at ';' or '}' when there is none.
            SkipTo("{;}");
        }
        // Called with whatever parameters were read before any error.
        parserSupport.DoFunction2(params);
        ENode body = new ENode();
        if (token == '{') {
            // the block, as a statement that never throws
            body = Statement();
        } else if (token != 0) {
            // Drops the ';' or '}' that stopped the skip; at end of input nothing is consumed.
            Advance();
        }
        return parserSupport.DoFunction3(body);
    }

    private ENode Block() {
        Expect('{');
        // The loop ends only on '}' or end of input, because Statement never throws; the scope
        // closes before '}' is checked, so even a block cut short by end of input closes it before
        // Expect throws.
        parserSupport.ScopeBegin();
        ENode code = new ENode();
        while (token != '}' && token != 0) {
            code.Append(Statement());
        }
        parserSupport.ScopeEnd();
        Expect('}');
        return code;
    }

    /**
     * A statement (or a local declaration) never throws: after a syntax error it skips to the
     * next ';' (taken) or '}' (left for the block) and gives no code.
     */
    private ENode Statement() {
        try {
            ENode cond, body;
            switch (token) {
            case '{':
                return Block();
            case ';':
                Advance();
                return new ENode();
            // The body Statement takes an 'else' first, so a dangling else binds to the nearest
            // if.
            case 265:	// if
                Advance();
                Expect('(');
                cond = Expression();
                Expect(')');
                body = Statement();
                if (Accept(266)) {
                    return parserSupport.DoIfElseStatement(cond, body, Statement());
                }
                return parserSupport.DoIfStatement(cond, body);
            case 264:	// while
                Advance();
                Expect('(');
                cond = Expression();
                Expect(')');
                // Begins after the condition parses and before the body, which never throws, so
                // every begin reaches doWhileLoop.
                parserSupport.doLoopBegin();
                return parserSupport.doWhileLoop(cond, Statement());
            case 268:	// do
                Advance();
                // Here the begin precedes the body, so a failure in the trailing 'while (...);'
                // must undo it before rethrowing.
                parserSupport.doLoopBegin();
                body = Statement();
                try {
                    Expect(264);
                    Expect('(');
                    cond = Expression();
                    Expect(')');
                    Expect(';');
                } catch (SyntaxError e) {
                    // Restores the loop state, so a later break outside any loop is still reported
                    // as invalid.
                    parserSupport.doLoopEnd();
                    throw e;
                }
                return parserSupport.doRepeatUntil(body, cond);
            case 267:	// for
                Advance();
                Expect('(');
                ENode init = token == ';' ? new ENode() : Expression();
                Expect(';');
                // Parsed unconditionally: unlike init and increment, the condition has no empty
                // form.
                cond = Expression();
                Expect(';');
                ENode increment = token == ')' ? new ENode() : Expression();
                Expect(')');
                parserSupport.doLoopBegin();
                return parserSupport.doForLoop(init, cond, increment, Statement());
            case 269:	// break
                Advance();
                // doBreak runs before ';' is checked, so anything it reports comes before a
                // missing ';' is.
                body = parserSupport.doBreak();
                Expect(';');
                return body;
            case 270:	// continue
                Advance();
                body = parserSupport.doContinue();
                Expect(';');
                return body;
            case 263:	// return
                Advance();
                ENode value = token == ';' ? new ENode() : Expression();
                Expect(';');
                return parserSupport.doReturn(value);
            default:
                // A local declaration; it gives no code of its own.
                if (IsType(token)) {
                    Declarations(Type(), Ident());
                    return new ENode();
                }
                ENode e = Expression();
                Expect(';');
                return e;
            }
        } catch (SyntaxError e) {
            // Skips to ';' and takes it, or stops at '}' and leaves it so the enclosing Block can
            // close.
            SkipTo(";}");
            Accept(';');
            return new ENode();
        }
    }

    /**
     * expression := binary [ ( "=" | op"=" ) expression ], right-associative
     */
    private ENode Expression() {
        // Recursion on the right makes 'a = b = c' move c into b, then that result into a.
        ENode target = Binary(0);
        if (Accept('=')) {
            return parserSupport.Move(Expression(), target);
        }
        // Compound operators map through Apply: 277 *, 278 /, 279 % (by Apply's default), 280 +,
        // 281 -, 282 &, 283 |, 284 ^; for 'a += 2' the value is Add(a, 2), moved back into a.
        if (token >= 277 && token <= 284) {
            int op = token;
            Advance();
            ENode value = Expression();
            // As PreIncrement: the operator reads the target, then the result moves into the
            // target's own operand, whose code has already been taken.
            Operand operand = target.result;
            ENode e = Apply(op, target, value);
            target.blitzProgram = new BlitzProgram();
            target.result = operand;
            return parserSupport.Move(e, target);
        }
        return target;
    }

    /**
     * Each level parses its operands one level tighter, so level 0 holds 290 (LogicalOr) and the
     * last level ends in Unary. The loop makes each level left-associative: 'a - b - c' builds
     * Sub(Sub(a, b), c).
     */
    private ENode Binary(int level) {
        if (level == levels.length) {
            return Unary();
        }
        ENode left = Binary(level + 1);
        while (true) {
            int op = token;
            int i = 0;
            while (i < levels[level].length && levels[level][i] != op) {
                i++;
            }
            if (i == levels[level].length) {
                return left;
            }
            Advance();
            left = Apply(op, left, Binary(level + 1));
        }
    }

    // A binary operator, or the operator of a compound assignment
    private ENode Apply(int op, ENode e1, ENode e2) {
        switch (op) {
        case 290: return parserSupport.LogicalOr(e1, e2);
        case 291: return parserSupport.LogicalAnd(e1, e2);
        case '|': case 283: return parserSupport.BitOr(e1, e2);
        case '^': case 284: return parserSupport.BitExclusiveOr(e1, e2);
        case '&': case 282: return parserSupport.BitAnd(e1, e2);
        case 271: return parserSupport.TestEQ(e1, e2);
        case 272: return parserSupport.TestNE(e1, e2);
        case 273: return parserSupport.TestLT(e1, e2);
        case 274: return parserSupport.TestLE(e1, e2);
        case 275: return parserSupport.TestGT(e1, e2);
        case 276: return parserSupport.TestGE(e1, e2);
        case 292: return parserSupport.LeftShift(e1, e2);
        case 293: return parserSupport.RightShiftWithSignExtension(e1, e2);
        case 294: return parserSupport.RightShift(e1, e2);
        case '+': case 280: return parserSupport.Add(e1, e2);
        case '-': case 281: return parserSupport.Sub(e1, e2);
        case '*': case 277: return parserSupport.Mult(e1, e2);
        case '/': case 278: return parserSupport.Div(e1, e2);
        // '%' and compound 279 both land here, as would any other code.
        default: return parserSupport.Mod(e1, e2);
        }
    }

    /**
     * Prefix operators recurse into Unary while postfix ones loop after Primary, so '-x++' is
     * UnaryMinus(PostIncrement(x)).
     */
    private ENode Unary() {
        switch (token) {
        case '-':
            Advance();
            return parserSupport.UnaryMinus(Unary());
        case '!':
            Advance();
            return parserSupport.LogicalNot(Unary());
        case '~':
            Advance();
            return parserSupport.BitComp(Unary());
        case 296:
            Advance();
            return parserSupport.PreIncrement(Unary());
        case 297:
            Advance();
            return parserSupport.PreDecrement(Unary());
        }
        ENode e = Primary();
        while (true) {
            if (Accept(296)) {
                e = parserSupport.PostIncrement(e);
            } else if (Accept(297)) {
                e = parserSupport.PostDecrement(e);
            } else {
                return e;
            }
        }
    }

    private ENode Primary() {
        ENode e;
        switch (token) {
        case 285:
            String name = Ident();
            // '(' after a name makes a call; the arguments are full expressions separated by
            // commas, possibly none.
            if (Accept('(')) {
                ArgList args = new ArgList();
                if (token != ')') {
                    do {
                        args.Append(Expression());
                    } while (Accept(','));
                }
                Expect(')');
                return parserSupport.DoFunctionCall(name, args);
            }
            e = parserSupport.doIdentifier(name);
            if (Accept('[')) {
                // The index is cast to integer; its code is appended to the variable's node and
                // its result becomes the variable operand's index.
                ENode index = parserSupport.DoCast(SymbolType.INTEGER, Expression());
                Expect(']');
                e.Append(index);
                e.result.SetIndexOperand(index.result);
            }
            return e;
        case 286:
        case 287:
        case 288:
        case 289:
            // int, long, double, string
            e = parserSupport.doConstant(yylval, token == 288 ? SymbolType.DOUBLE : token == 289 ? SymbolType.STRING : token - 283);
            Advance();
            return e;
        case '(':
            Advance();
            // A type right after '(' makes a cast; otherwise the parentheses only group.
            if (IsType(token)) {
                // a cast applies to the unary expression after it
                int type = Type();
                Expect(')');
                // The cast takes a single Unary, so '(int) a + b' casts only a.
                return parserSupport.DoCast(type, Unary());
            }
            e = Expression();
            Expect(')');
            return e;
        default:
            throw Unexpected();
        }
    }
}
