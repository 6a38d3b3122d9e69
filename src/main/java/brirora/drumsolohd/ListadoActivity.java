/*
 * Shows the list screen as a pager with three pages: sessions at position 0, demos at position 1,
 * and MP3 at any other position.
 */
package brirora.drumsolohd;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

//Activity del listado de sesiones / archivos midi: páginas de sesiones, demos y MP3
public class ListadoActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listado);
		ViewPager paginas = findViewById(R.id.paginasListado);
		// FragmentPagerAdapter keeps the pages it has built in the fragment manager and calls
		// getItem only for pages it has not built yet.
		paginas.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int posicion) {
				switch (posicion) {
					case 0:
						return FragmentoSesiones.newInstance();
					case 1:
						return FragmentoDemos.newInstance();
					// getCount returns 3, so position 2 is the only one that reaches this branch.
					default:
						return FragmentoMP3.newInstance();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}
}
