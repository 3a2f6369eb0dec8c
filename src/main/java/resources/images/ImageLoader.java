/*
 * Loads icons from class-path resources resolved relative to this class's package and derives
 * grayed disabled copies of them; each method returns null when no image can be produced.
 */
package resources.images;

import java.awt.Image;
import java.net.URL;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ImageLoader
{
    public static Icon loadIcon( String fileName )
    {
        URL url = ImageLoader.class.getResource( fileName );
        if ( url != null )
        {
            return new ImageIcon( url );
        }

        System.out.println( "Couldn't load image file: " + fileName );
        return null;
    }

    static public Icon toDisabledIcon( Icon icon )
    {
        try
        {
            // Casts to ImageIcon, so any other Icon type throws; the catch prints the stack trace
            // and returns null.
            Image disabledImage = GrayFilter.createDisabledImage( ( (ImageIcon)icon ).getImage() );
            return new ImageIcon( disabledImage );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            return null;
        }
    }
}
