/*
 * Base for dialog listeners: the dialog-error handler is final, so subclasses can replace the
 * cancel and Facebook-error handlers but never the stack-trace printing.
 */
package kik.messenger.guide.facebook;

import com.aqmffwoy.yjcucaoh.jnvbeldb;
import com.aqmffwoy.yjcucaoh.tzyrqgtn;
import com.aqmffwoy.yjcucaoh.xstsxfer;

/**
 * Dialog listener that ignores cancels and prints errors.
 */
public abstract class BaseLoginListener implements tzyrqgtn {

	@Override
	public void yjcucaoh() {
	}

	@Override
	public final void yjcucaoh(jnvbeldb error) {
		error.printStackTrace();
	}

	@Override
	public void yjcucaoh(xstsxfer e) {
		e.printStackTrace();
	}

}
