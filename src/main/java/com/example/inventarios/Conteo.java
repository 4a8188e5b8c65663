/*
 * Runs the counting screen for the store and location chosen earlier and read from Globales. Each
 * Enter key press in the code field posts the store number, the code and the location to the
 * server's ConteoInvLargo.php script. The JSON reply's Descripcion and Cantidad fill the
 * description and count labels, and the code field is cleared for the next entry. A failed request
 * or an unreadable reply shows a toast and plays a tone. The request queue and the tone generator
 * are each created on first use and reused after that, and Terminar closes the screen.
 */
package com.example.inventarios;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Conteo extends AppCompatActivity {
    TextView Tienda;
    TextView Ubi;
    TextView DescCodigo;
    TextView CantCodigo;
    TextView ContarCodigo;
    Button Terminar;
    RequestQueue Solicitud1;
    ToneGenerator Sonido1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conteo);
        Tienda = findViewById(R.id.Lbl_ConteoTienda);
        Ubi = findViewById(R.id.Txt_ConteoUbicacion);
        DescCodigo = findViewById(R.id.Txt_ConteoDescCodigo);
        CantCodigo = findViewById(R.id.txt_ConteoTotalCodigo);
        ContarCodigo = findViewById(R.id.Txt_ConteoCodigoContar);
        Terminar = findViewById(R.id.Btn_Terminar);
        Tienda.setText(Globales.NTienda + " " + Globales.DescTienda);
        Ubi.setText(Globales.Ubicacion);
        DescCodigo.setText("");
        CantCodigo.setText("");
        ContarCodigo.setFocusableInTouchMode(true);
        ContarCodigo.requestFocus();
        ContarCodigo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only key-down events send a request, so one Enter press sends one request and
                // its key-up sends none.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                switch (i) {
                    case KeyEvent.KEYCODE_ENTER:
                        Contar(Globales.Servidor + "ConteoInvLargo.php");
                        break;
                }
                    if(keyEvent.getAction()==KeyEvent.ACTION_DOWN)
            {
                switch(i)
                {
                    // Tab keeps focus in the code field instead of letting it move to the next
                    // view.
                    case KeyEvent.KEYCODE_TAB:
                        ContarCodigo.requestFocus();
                        break;

                }
                }
            }
            // Enter and Tab are consumed on both key-down and key-up, so the field never receives
            // a newline or a focus jump from them. All other keys pass through and are typed into
            // the field.
            return i == KeyEvent.KEYCODE_ENTER || i == KeyEvent.KEYCODE_TAB;
            }
        });
        Terminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends one asynchronous count request and returns at once. Volley calls getParams when it
     * builds the body, so the code and location are read at that point, not when Contar is called.
     */
    private void Contar(String URL) {
        StringRequest StrRq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    final Gson Json1 = new Gson();
                    // Gson maps the JSON object's keys into a Properties table. A reply that is
                    // not a JSON object throws, which lands in the catch below.
                    Properties Propiedades1 = Json1.fromJson(response, Properties.class);
                    String DescProd = Propiedades1.getProperty("Descripcion");
                    String CantProd = Propiedades1.getProperty("Cantidad");
                    // The code field is cleared only after a readable reply, so after a failure
                    // the code stays in the field and Enter can resend it.
                    ContarCodigo.setText("");
                    DescCodigo.setText(DescProd);
                    CantCodigo.setText("CONTADAS:" + CantProd);
                } catch (Exception ex) {
                    Toast.makeText(Conteo.this, ex.toString(), Toast.LENGTH_SHORT).show();
                    // The generator is built on the first error and reused for every later one.
                    if (Sonido1 == null) Sonido1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 1000);
                    // Plays the pip tone for 3500 ms.
                    Sonido1.startTone(ToneGenerator.TONE_CDMA_PIP, 3500);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Conteo.this, error.toString(), Toast.LENGTH_SHORT).show();
                if (Sonido1 == null) Sonido1 = new ToneGenerator(AudioManager.STREAM_MUSIC, 1000);
                Sonido1.startTone(ToneGenerator.TONE_CDMA_PIP, 3500);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> Parametros2 = new HashMap<String, String>();
                Parametros2.put("No_Tienda", String.valueOf(Globales.NTienda));
                Parametros2.put("Codigo", ContarCodigo.getText().toString());
                Parametros2.put("Ubica", Ubi.getText().toString());
                return Parametros2;
            }
        };
        // The queue is created on the first count and shared by every later request from this
        // screen.
        if (Solicitud1 == null) Solicitud1 = Volley.newRequestQueue(this);
        Solicitud1.add(StrRq);
    }

}
