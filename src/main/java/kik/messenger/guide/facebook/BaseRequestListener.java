package kik.messenger.guide.facebook;

import android.util.Log;

import com.aqmffwoy.yjcucaoh.ndfagsop;
import com.aqmffwoy.yjcucaoh.xstsxfer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Default request failure handling. Each exception type is logged under the "Facebook" tag with
 * its stack trace ("null" when it has no message), and the state argument is ignored.
 */
public abstract class BaseRequestListener implements ndfagsop {

	@Override
	public void yjcucaoh(xstsxfer e, final Object state) {
		Log.e("Facebook", String.valueOf(e.getMessage()));
		e.printStackTrace();
	}

	@Override
	public void yjcucaoh(FileNotFoundException e, Object state) {
		Log.e("Facebook", String.valueOf(e.getMessage()));
		e.printStackTrace();
	}

	@Override
	public void yjcucaoh(IOException e, Object state) {
		Log.e("Facebook", String.valueOf(e.getMessage()));
		e.printStackTrace();
	}

	@Override
	public void yjcucaoh(MalformedURLException e, Object state) {
		Log.e("Facebook", String.valueOf(e.getMessage()));
		e.printStackTrace();
	}
}
