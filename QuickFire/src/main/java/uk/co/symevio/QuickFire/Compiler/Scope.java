/*
 * Stack of symbol tables for nested scopes. OpenScope pushes a new table, AddSymbol writes to the
 * innermost one, and Lookup searches from innermost outward. CloseScope moves the innermost table
 * onto a frozen list, which keeps it after it leaves the stack. CloseScope and AddSymbol print a
 * message when no scope is open instead of throwing, and Lookup just returns null.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.util.Vector;

public class Scope {

    /**
     * Tables kept in the order they were closed.
     */
    private Vector frozenScopeList = new Vector();
    /**
     * Open tables, with the outermost at index 0 and the innermost last.
     */
    private Vector currentScopeList = new Vector();

    public SymbolTable OpenScope() {
        SymbolTable symbolTable = new SymbolTable();

        currentScopeList.addElement(symbolTable);

        return symbolTable;
    }

    /**
     * Returns the table it closed, or null when none is open.
     */
    public SymbolTable CloseScope() {
        SymbolTable symbolTable;

        int index = currentScopeList.size();
        if (index > 0) {
            symbolTable = (SymbolTable)currentScopeList.elementAt(index-1);
            currentScopeList.removeElementAt(index-1);

            frozenScopeList.addElement(symbolTable);
        }
        else {
            System.out.println("Scope.CloseScope() - no active scope");
            symbolTable = null;
        }

        return symbolTable;
    }

    public void AddSymbol(Object key, Symbol symbol) {
        int index = currentScopeList.size();
        if (index > 0) {
            SymbolTable symbolTable = (SymbolTable)currentScopeList.elementAt(index-1);
            symbolTable.AddSymbol(key, symbol);
        }
        else {
            System.out.println("Scope.AddSymbol() - no active scope");
        }
    }

    /**
     * With searchOuter false, only the innermost table is checked. With true, the first match from
     * the inside wins, so an inner name shadows an outer one with the same key.
     */
    public Symbol Lookup(Object key, boolean searchOuter) {
        Symbol symbol;

        for (int i=currentScopeList.size()-1; i >= 0; i--) {
            SymbolTable symbolTable = (SymbolTable)currentScopeList.elementAt(i);
            symbol = symbolTable.Lookup(key);
            if (symbol != null) {
                return symbol;
            }

            if (searchOuter == false) {
                break;
            }
        }

        return null;
    }

};
