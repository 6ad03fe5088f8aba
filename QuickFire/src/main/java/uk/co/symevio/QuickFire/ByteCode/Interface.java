/*
 * Interface record with no state, whose write emits no bytes.
 */
package uk.co.symevio.QuickFire.ByteCode;

import java.io.DataOutputStream;
import java.io.IOException;

public class Interface {

    Interface()
    {
    }

    void write(DataOutputStream stream)
        throws IOException
    {
    }

}
