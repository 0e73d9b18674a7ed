/*
 * Holds the SOAP service address and the base folder for uploaded images as string fields.
 */
package sm.com.vadodrasetunew;

public class URL
{
    public static String URLs="http://civicportal.example/portal_webservice.asmx";
    public String URL = "http://civicportal.example/portal_webservice.asmx";
    public String ImageBannerPath = "http://civicportal.example/UploadedFiles/";
}
