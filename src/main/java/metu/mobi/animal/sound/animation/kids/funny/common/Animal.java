/*
 * Plain holder of integer attributes for one animal, filled through the six-argument constructor
 * or the setters. That constructor does not set the ID, so it stays 0 until setAnimal_ID is
 * called.
 */
package metu.mobi.animal.sound.animation.kids.funny.common;

public class Animal {
    private int mAnimal_ID;
    private int mAnimalName;
    /**
     * ImageDetailFragment uses this as an index into its firstArray of frame sets, so it must lie
     * between 0 and 43.
     */
    private int mImages;
    private int mImageSize;
    private int mSounds;
    /**
     * ImageDetailFragment passes this value as the frame interval of the animation.
     */
    private int mAnimation_Xml;
    private int mFavoriteStatus;

    public Animal() {

    }

    public Animal(int animalName, int images, int imageSize, int sounds, int animation_Xml, int favoriteStatus) {
        this.mAnimalName = animalName;
        this.mImages = images;
        this.mImageSize = imageSize;
        this.mSounds = sounds;
        this.mAnimation_Xml = animation_Xml;
        this.mFavoriteStatus = favoriteStatus;
    }

    public int getAnimal_ID() {
        return mAnimal_ID;
    }

    public void setAnimal_ID(int animal_ID) {
        this.mAnimal_ID = animal_ID;
    }

    public int getAnimalName() {
        return mAnimalName;
    }

    public void setAnimalName(int animalName) {
        this.mAnimalName = animalName;
    }

    public int getImages() {
        return mImages;
    }

    public void setImages(int images) {
        this.mImages = images;
    }

    public int getImageSize() {
        return mImageSize;
    }

    public void setImageSize(int imageSize) {
        this.mImageSize = imageSize;
    }

    public int getSounds() {
        return mSounds;
    }

    public void setSounds(int sounds) {
        this.mSounds = sounds;
    }

    public int getAnimation_Xml() {
        return mAnimation_Xml;
    }

    public void setAnimation_Xml(int animation_Xml) {
        this.mAnimation_Xml = animation_Xml;
    }

    public int getFavoriteStatus() {
        return mFavoriteStatus;
    }

    public void setFavoriteStatus(int favoriteStatus) {
        this.mFavoriteStatus = favoriteStatus;
    }


}
