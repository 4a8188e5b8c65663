package com.example.inventarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InventariosTest {

    @Test
    public void continuarSinTiendaPideElNumero() {
        MainActivity Main = Robolectric.setupActivity(MainActivity.class);
        Main.findViewById(R.id.Btn_Continuar).performClick();
        assertEquals("Primero ingrese el número de tienda", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(Main).getNextStartedActivity() == null);
    }

    @Test
    public void conteoMuestraTiendaYUbicacionYTermina() {
        Globales.NTienda = 101;
        Globales.DescTienda = "Centro";
        Globales.Ubicacion = "Pasillo 3";
        Conteo Cont = Robolectric.setupActivity(Conteo.class);
        assertEquals("101 Centro", ((TextView) Cont.findViewById(R.id.Lbl_ConteoTienda)).getText().toString());
        assertEquals("Pasillo 3", ((TextView) Cont.findViewById(R.id.Txt_ConteoUbicacion)).getText().toString());
        Cont.findViewById(R.id.Btn_Terminar).performClick();
        assertTrue(Cont.isFinishing());
    }
}
