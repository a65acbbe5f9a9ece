/*
 * A plain bean of two string fields with no logic of its own. Both fields start null and stay null
 * until their setters run, so callers must expect null for either URI.
 */
package telrotec.com.br.lite.mimimaker.Model.Meme;

import telrotec.com.br.lite.mimimaker.Model.BaseModel;

/**
 * One meme read from the Firebase nodes "basememe" and "worldCup". The no-argument constructor
 * and the setters let DataSnapshot.getValue fill it.
 */
public class ServerMemeModel extends BaseModel {

    /**
     * Full image URI, loaded by the studio.
     */
    private String image;
    /**
     * Thumbnail URI, loaded by the grids.
     */
    private String thumbnail;

    /**
     * Keep this public no-argument constructor: DataSnapshot.getValue builds the object through it
     * and then fills the fields by their setters.
     */
    public ServerMemeModel() {
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
