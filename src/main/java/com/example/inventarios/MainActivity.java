/*
 * Runs the entry screen where the user types a store number and a location. When the store field
 * loses focus with text in it, the number is posted to Valida_Tienda.php. A reply carrying
 * DQNombreTienda fills the description label, and that label serves as the mark that the store was
 * accepted. Continuar checks for a description and a location, copies all three values into
 * Globales, then opens Conteo.
 */
package com.example.inventarios;

import android.content.Intent;
import android.os.Bundle;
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

public class MainActivity extends AppCompatActivity {
    TextView Tienda;
    TextView Ubica;
    TextView LblDescTienda;
    Button Continuar;
    RequestQueue Solicitud;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Tienda = findViewById(R.id.Txt_NoTienda);
        Ubica = findViewById(R.id.Txt_DescUbicacion);
        LblDescTienda=findViewById(R.id.lbl_DescTienda);
        Continuar = findViewById(R.id.Btn_Continuar);
        LblDescTienda.setText("");
        Tienda.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Any focus change, gained or lost, clears the description. Editing the number
                // therefore drops the earlier validation until a new reply arrives.
                LblDescTienda.setText("");
                if(b==false) {
                    if (Tienda.getText().toString().equals("")==false) {
                        ValTie(Globales.Servidor + "Valida_Tienda.php");
                    }
                }
            }
        });
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bandera stops the checks after the first failure, so only one toast shows. For
                // example, with both fields blank, only the store message appears.
                Integer Bandera=0;
                if (LblDescTienda.getText().toString().trim().equals(""))
                        {
                            Toast.makeText(MainActivity.this,"Primero ingrese el número de tienda",Toast.LENGTH_LONG).show();
                            Bandera=1;
                        }
                if (Bandera==0 && Ubica.getText().toString().trim().equals(""))
                    {
                        Toast.makeText(MainActivity.this,"Primero ingrese la ubicacion",Toast.LENGTH_LONG).show();
                        Bandera=1;
                    }
                if (Bandera==0)
                {
                    Globales.NTienda= Integer.valueOf(Tienda.getText().toString());
                    Globales.DescTienda=LblDescTienda.getText().toString();
                    Globales.Ubicacion=Ubica.getText().toString();
                    Intent Intenta = new Intent(getApplicationContext(),Conteo.class);
                    startActivity(Intenta);
                    // Finishing removes this screen from the back stack, so Back from Conteo does
                    // not return here.
                    finish();
                }
            }
        }
        );
    }
    /**
     * Posts the typed store number and, on reply, either fills the description label or asks for a
     * valid number.
     */
    private void ValTie(String URL)
    {
        StringRequest Strq = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String DescTienda = "";
                try {
                    final Gson Json = new Gson();
                    Properties Propiedades = Json.fromJson(response, Properties.class);
                     // The empty default makes a missing key behave the same as an empty name.
                     DescTienda = Propiedades.getProperty("DQNombreTienda", "");

                } catch (Exception Ex) {
                    // an unreadable response leaves the store description empty
                }
                // An unreadable body, a missing key or an empty name all end here. The label stays
                // empty, so Continuar refuses to proceed.
                if (DescTienda.equals("")) {
                    Toast.makeText(MainActivity.this, "Ingrese el Número de tienda", Toast.LENGTH_SHORT).show();
                } else
                    LblDescTienda.setText(DescTienda);            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> Parametros = new HashMap<String, String>();
                Parametros.put("No_Tienda",Tienda.getText().toString());

                return Parametros;
            }
        };
    // The queue is created on the first validation and reused for later ones.
    if (Solicitud == null) Solicitud = Volley.newRequestQueue(this);
    Solicitud.add(Strq);
    }

}
