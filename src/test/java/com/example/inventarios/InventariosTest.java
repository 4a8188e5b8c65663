/*
 * Exercises the store check, the continue button and the counting screen under Robolectric,
 * against a local HTTP inventory server created fresh for each test. The server's URL is written
 * into Globales.Servidor before any activity is built, so the app's requests reach it. Replies
 * arrive asynchronously, so results are polled with espera, which runs the main looper between
 * tries. Tests share static Globales fields, so the counting test sets its own store and location.
 */
package com.example.inventarios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import servidor.ServidorInventario;

@RunWith(RobolectricTestRunner.class)
public class InventariosTest {
    ServidorInventario Inventario;

    @Before
    public void inicia() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from the bound
        // address for the URL.
        Inventario = new ServidorInventario(0);
        Globales.Servidor = "http://127.0.0.1:" + Inventario.Servidor.getAddress().getPort() + "/";
    }

    @After
    public void detiene() {
        Inventario.Servidor.stop(0);
    }

    private static String texto(android.app.Activity Actividad, int Id) {
        return ((TextView) Actividad.findViewById(Id)).getText().toString();
    }

    /**
     * Tries up to 100 times with 50 ms sleeps, about 5 seconds in all, idling the main looper each
     * time so callbacks posted to it run. On timeout the final assertEquals reports the last value
     * seen.
     */
    private static void espera(String Esperado, Supplier<String> Valor) throws InterruptedException {
        for (int i = 0; i < 100 && !Esperado.equals(Valor.get()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Esperado, Valor.get());
    }

    /**
     * Focus goes to the store field first and then away to the location field, so the store field
     * always loses focus; the tests expect that to trigger the check.
     */
    private static void valida(MainActivity Main, String NoTienda) {
        ((TextView) Main.findViewById(R.id.Txt_NoTienda)).setText(NoTienda);
        Main.findViewById(R.id.Txt_NoTienda).requestFocus();
        Main.findViewById(R.id.Txt_DescUbicacion).requestFocus();
    }

    @Test
    public void validaTienda() throws Exception {
        MainActivity Main = Robolectric.setupActivity(MainActivity.class);
        // The stub server answers "{}" for a store it does not know, and the screen is expected to
        // ask for the number again.
        valida(Main, "999");
        espera("Ingrese el Número de tienda", ShadowToast::getTextOfLatestToast);
        valida(Main, "101");
        espera("Sucursal Centro", () -> texto(Main, R.id.lbl_DescTienda));
        // Focusing the store field again is expected to clear the shown store name.
        Main.findViewById(R.id.Txt_NoTienda).requestFocus();
        assertEquals("", texto(Main, R.id.lbl_DescTienda));
    }

    @Test
    public void errorDeRedSeAvisa() throws Exception {
        Inventario.Servidor.stop(0);
        valida(Robolectric.setupActivity(MainActivity.class), "101");
        // The regex keeps only the class name after "volley.", e.g.
        // "com.android.volley.NoConnectionError: x" gives "NoConnectionError", so the rest of the
        // message does not matter.
        espera("NoConnectionError", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).replaceAll(".*volley\\.(\\w+).*", "$1"));
    }

    @Test
    public void continuarPideTiendaYUbicacionYAbreConteo() throws Exception {
        MainActivity Main = Robolectric.setupActivity(MainActivity.class);
        Main.findViewById(R.id.Btn_Continuar).performClick();
        assertEquals("Primero ingrese el número de tienda", ShadowToast.getTextOfLatestToast());
        valida(Main, "102");
        espera("Sucursal Norte", () -> texto(Main, R.id.lbl_DescTienda));
        Main.findViewById(R.id.Btn_Continuar).performClick();
        assertEquals("Primero ingrese la ubicacion", ShadowToast.getTextOfLatestToast());
        ((TextView) Main.findViewById(R.id.Txt_DescUbicacion)).setText("Pasillo 3");
        Main.findViewById(R.id.Btn_Continuar).performClick();
        // The started intent is checked instead of launching the counting screen.
        Intent Siguiente = shadowOf(Main).getNextStartedActivity();
        assertEquals(Conteo.class.getName(), Siguiente.getComponent().getClassName());
        assertTrue(Main.isFinishing());
        assertEquals(Integer.valueOf(102), Globales.NTienda);
        assertEquals("Sucursal Norte", Globales.DescTienda);
        assertEquals("Pasillo 3", Globales.Ubicacion);
    }

    /**
     * Digits map onto key codes because KEYCODE_0 to KEYCODE_9 are consecutive; any character
     * other than a digit would give a wrong key. Only key-down events are sent, ending with Enter.
     */
    private static void escanea(Conteo Cont, String Codigo) {
        TextView ContarCodigo = Cont.findViewById(R.id.Txt_ConteoCodigoContar);
        for (char Digito : Codigo.toCharArray())
            ContarCodigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + Digito - '0'));
        ContarCodigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void conteoCuentaCadaEscaneoYTermina() throws Exception {
        // The counting screen is started directly, so the values MainActivity would set are placed
        // in Globales first.
        Globales.NTienda = 101;
        Globales.DescTienda = "Sucursal Centro";
        Globales.Ubicacion = "Pasillo 3";
        Conteo Cont = Robolectric.setupActivity(Conteo.class);
        assertEquals("101 Sucursal Centro", texto(Cont, R.id.Lbl_ConteoTienda));
        assertEquals("Pasillo 3", texto(Cont, R.id.Txt_ConteoUbicacion));
        escanea(Cont, "7501000000017");
        espera("CONTADAS:1", () -> texto(Cont, R.id.txt_ConteoTotalCodigo));
        // Thread count after the first scan; the check after the second scan expects fewer than
        // five new threads.
        int Hilos = Thread.activeCount();
        assertEquals("Refresco de cola 600 ml", texto(Cont, R.id.Txt_ConteoDescCodigo));
        assertEquals("", texto(Cont, R.id.Txt_ConteoCodigoContar));
        escanea(Cont, "7501000000017");
        espera("CONTADAS:2", () -> texto(Cont, R.id.txt_ConteoTotalCodigo));
        assertTrue(Thread.activeCount() < Hilos + 5);
        escanea(Cont, "123");
        // "123" is not a product, so the stub replies with plain text; the toast is expected to
        // name Gson's JsonSyntaxException and the count must stay at 2.
        espera("JsonSyntaxException", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).replaceAll(".*gson\\.(\\w+).*", "$1"));
        assertEquals("CONTADAS:2", texto(Cont, R.id.txt_ConteoTotalCodigo));
        Cont.findViewById(R.id.Btn_Terminar).performClick();
        assertTrue(Cont.isFinishing());
    }
}
