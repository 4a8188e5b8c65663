/*
 * Static store, location and server base URL shared between both screens.
 */
package com.example.inventarios;

public class Globales {
    public static Integer NTienda;
    public static String DescTienda;
    public static String Ubicacion;
    public static String Servidor = "http://203.0.113.10/";
}
