package utilidades;

import android.os.Build;
import android.util.Log;

//clase con las constantes de la aplicación
//y las listas de sonidos de los bancos

public class ConstantesYBancos {
	
	//path del banco interno
	public static String pathBancoInterno = "/Banks/";
	
	//path del proyecto interno
	public static String pathProyectosInterno = "/Projects/";
	
	//path del banco  externo
	public static String pathBancoExterno = "/DrumSoloHD/Banks/";
	
	//path de audio externo
	public static String pathAudioExterno = "/DrumSoloHD/Audio/";
	
	//path para fichero de exportación externo
	public static String pathExportExterno = "/DrumSoloHD/Export/";
	
	//path interno para ficheros Midi
	public static String pathMidiInterno = "/Midi/";
	
	//constantes necesarias para los ficheros de los sonidos
	public static final int INSTRUMENTO_DRUM=0;
	public static final int INSTRUMENTO_PIANO=1;
	public static final int INSTRUMENTO_GUITARRA=2;
	public static final int INSTRUMENTO_BAJO=3;

	/**
	 * Four drum soundfonts. Their indices 0 to 3 are the only valid arguments of
	 * dameNombrePresetPorNumero.
	 */
	public static String []nombresSFBateria={"drum_pack0.sf2", 
			                                 "drum_pack1.sf2",
			                                 "drum_pack2.sf2",
			                                 "drum_pack3.sf2"
	};

	
	public static String []nombresSFPiano={"grand_piano.sf2",
								            "church_organ.sf2"
	};
	
	public static String []nombresSFGuitarra={"guitar_spanish.sf2",
									           "guitar_overdrive.sf2"
    };
	
	public static String []nombresSFBajo={"bass_fingered.sf2", 
										   "bass_picked.sf2"	
		                                };
	
	/**
	 * This always reads the drum list, whatever the instrument. A numPreset outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String dameNombrePresetPorNumero(int numPreset){
		return nombresSFBateria[numPreset];
	}
	
	/** True from API 33 (TIRAMISU) on, where READ_MEDIA_AUDIO replaces WRITE_EXTERNAL_STORAGE. */
	public static boolean versionMayor33(){
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
	}

	//escribe en el log de Android
	public static void Logg(String texto){
		Log.d("ConstantesYBancos", texto);
	}

}
