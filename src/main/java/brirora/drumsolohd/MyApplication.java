package brirora.drumsolohd;

import android.app.Application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//Aplicación: ejecuta tareas fuera del hilo de la interfaz, en un único hilo de trabajo
public class MyApplication extends Application {

	private final ExecutorService hiloTrabajo = Executors.newSingleThreadExecutor();

	public void ejecutaTask(Runnable tarea) {
		hiloTrabajo.execute(tarea);
	}
}
