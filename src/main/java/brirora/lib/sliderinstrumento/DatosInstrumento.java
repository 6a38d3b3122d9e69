/*
 * Serializable holder for one instrument's id, name, drawable resource, sound id and VIP and
 * rewarded flags, all set by the constructor.
 */
package brirora.lib.sliderinstrumento;

import java.io.Serializable;

public class DatosInstrumento implements Serializable {

	private int idInstrumento, idSonido, intDrawable;

	private String nombreInstrumento;

	private boolean instrumentoVIP, instrumentoRewarded;

	/**
	 * Argument order differs from field order: the sound id comes last, after the two flags.
	 */
	public DatosInstrumento (int _idInstrumento, String _nombreInstrumento,
			int _intDrawable, boolean _instrumentoVIP,
			boolean _instrumentoRewarded,
			int _idSonido) {

		idInstrumento = _idInstrumento;
		nombreInstrumento = _nombreInstrumento;
		intDrawable = _intDrawable;
		instrumentoVIP = _instrumentoVIP;
		instrumentoRewarded = _instrumentoRewarded;
		idSonido = _idSonido;
	}

	public int getIdInstrumento () {
		return idInstrumento;
	}

	public int getIdSonido () {
		return idSonido;
	}

	public int getIntDrawable () {
		return intDrawable;
	}

	public String getNombreInstrumento () {

		return nombreInstrumento;
	}

	public boolean isInstrumentoRewarded () {
		return instrumentoRewarded;
	}

	public boolean isInstrumentoVIP () {
		return instrumentoVIP;
	}

	/**
	 * Name and drawable have no setters, so only the id, sound and the two flags can change after
	 * construction.
	 */
	public void setIdInstrumento (int idInstrumento) {
		this.idInstrumento = idInstrumento;
	}

	public void setIdSonido (int idSonido) {
		this.idSonido = idSonido;
	}

	public void setInstrumentoRewarded (boolean instrumentoRewarded) {
		this.instrumentoRewarded = instrumentoRewarded;
	}

	public void setInstrumentoVIP (boolean instrumentoVIP) {
		this.instrumentoVIP = instrumentoVIP;
	}

}
