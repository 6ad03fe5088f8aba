/*
 * Name-to-symbol map for one scope. Adding a symbol records this table as its owner, and the
 * table's owner frame is how Symbol.GetFunctionFrame finds the symbol's frame.
 */
package uk.co.symevio.QuickFire.Compiler;

import java.util.Enumeration;
import java.util.Hashtable;

class SymbolTable {
    FunctionFrame owner = null;
    Hashtable hashTable = new Hashtable();

    /**
     * Adding the same key again replaces the earlier symbol in the map. Hashtable rejects a null
     * key or a null symbol with NullPointerException.
     */
    void AddSymbol(Object key, Symbol symbol) {
        symbol.owner = this;
        hashTable.put(key, symbol);
    }

    Symbol Lookup(Object key) {
        return (Symbol)hashTable.get(key);
    }

    /**
     * Prints each symbol's type name and symbol name in Hashtable enumeration order, which is
     * unspecified.
     */
    void Dump() {
        Enumeration e = hashTable.elements();
        while (e.hasMoreElements()) {
            Symbol symbol = (Symbol)e.nextElement();
            System.out.print(
                "Symbol: " + SymbolType.Name(symbol.GetSymbolType()) + " ");
            System.out.print(symbol.GetSymbolName());
            System.out.println();
        }
    }
}
