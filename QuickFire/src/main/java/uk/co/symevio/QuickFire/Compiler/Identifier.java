package uk.co.symevio.QuickFire.Compiler;

/*
 * Simple class representing an identifier with an element count.
 */
class Identifier {

    String      name;       // our identifier's name
    /**
     * The value is stored as given; no range is checked here.
     */
    int         nelements;  // number of elements specifier

    Identifier(String name, int nelements) {
        this.name = name;
        this.nelements = nelements;
    }


}
