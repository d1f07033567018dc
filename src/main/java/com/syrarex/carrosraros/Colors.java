/*
 * Maps a numeric colour code to its Portuguese display name.
 */
package com.syrarex.carrosraros;

public class Colors {

    /**
     * Codes 1 to 18 each have a name, so getValue(11) returns "Bordô"; any other value, such as 0,
     * 19 or a negative, gives "Não definida". A null key throws NullPointerException, because the
     * switch unboxes it.
     */
    public static String getValue(Integer keyValue)
    {
        String value;
        switch (keyValue) {
            case 1:
                value = "Amarelo";
                break;
            case 2:
                value = "Vermelho";
                break;
            case 3:
                value = "Branco";
                break;
            case 4:
                value = "Verde";
                break;
            case 5:
                value = "Azul";
                break;
            case 6:
                value = "Preto";
                break;
            case 7:
                value = "Cinzento";
                break;
            case 8:
                value = "Cinzento Claro";
                break;
            case 9:
                value = "Cinzento Escuro";
                break;
            case 10:
                value = "Azul Claro";
                break;
            case 11:
                value = "Bordô";
                break;
            case 12:
                value = "Laranja";
                break;
            case 13:
                value = "Castanho";
                break;
            case 14:
                value = "Rosa";
                break;
            case 15:
                value = "Azul Escuro";
                break;
            case 16:
                value = "Roxo";
                break;
            case 17:
                value = "Verde Escuro";
                break;
            case 18:
                value = "Verde Claro";
                break;
            default:
                value = "Não definida";
                break;
        }

        return value;
    }
}
