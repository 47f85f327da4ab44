// Stands in for the sign-in SDK's dialog listener (cancel, complete, dialog error, service error).
package com.aqmffwoy.yjcucaoh;

import android.os.Bundle;

public interface tzyrqgtn {
    void yjcucaoh();

    void yjcucaoh(Bundle values);

    void yjcucaoh(jnvbeldb error);

    void yjcucaoh(xstsxfer error);
}
