/*
 * Maps one news article from JSON through Gson. Metadata such as titles, slugs, categories and
 * timestamps stays as strings, the body is a list of NewsContent blocks, and images come as three
 * ImageData variants. The only logic is image selection: getImageByScreenSize and usesSmallImage
 * test the same condition, so a caller can pick an image and also learn which one it got. Lists
 * and nested objects are null whenever their JSON key is absent.
 */
package io.velbetia.gamechanger.models.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class News implements Serializable {

    /**
     * Fixed so serialized articles stay readable across recompiles; a changed value makes older
     * streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 8183948916664461340L;

    @SerializedName("content")
    @Expose
    private List<NewsContent> content = null;

    @SerializedName("postStatus")
    @Expose
    private String postStatus;

    @SerializedName("mediaLibraryID")
    @Expose
    private String mediaLibraryID;

    /**
     * Stored exactly as received, with no date parsing, so ordering or formatting has to be done
     * by the caller.
     */
    @SerializedName("publishedDateTime")
    @Expose
    private String publishedDateTime;

    @SerializedName("postTitle")
    @Expose
    private String postTitle;

    @SerializedName("postSlug")
    @Expose
    private String postSlug;

    @SerializedName("postCategories")
    @Expose
    private List<String> postCategories = null;

    @SerializedName("entitlement")
    @Expose
    private String entitlement;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("postAuthor")
    @Expose
    private String postAuthor;

    @SerializedName("metaTitle")
    @Expose
    private String metaTitle;

    @SerializedName("keywords")
    @Expose
    private String keywords;

    /**
     * The default image, and the one getImageByScreenSize falls back to in every case where the
     * small hero image is not chosen.
     */
    @SerializedName("imageData")
    @Expose
    private ImageData imageData;

    /**
     * Chosen only for small screens, and only when it is non-null.
     */
    @SerializedName("heroSmallImageData")
    @Expose
    private ImageData heroSmallImageData;

    @SerializedName("listingImageData")
    @Expose
    private ImageData listingImageData;

    @SerializedName("postCategory")
    @Expose
    private String postCategory;

    @SerializedName("postCategoryName")
    @Expose
    private String postCategoryName;

    @SerializedName("postID")
    @Expose
    private String postID;

    @SerializedName("postSummary")
    @Expose
    private String postSummary;

    @SerializedName("savedTimestamp")
    @Expose
    private String savedTimestamp;

    @SerializedName("tagsData")
    @Expose
    private TagsData tagsData;

    @SerializedName("newsCategory")
    @Expose
    private String newsCategory;

    @SerializedName("newsCategoryID")
    @Expose
    private String newsCategoryID;

    @SerializedName("postIcon")
    @Expose
    private String postIcon;

    /**
     * Returns the held list itself, so changes the caller makes to it also change this article.
     */
    public List<NewsContent> getContent() {
        return content;
    }

    public void setContent(List<NewsContent> content) {
        this.content = content;
    }

    public List<String> getPostCategories() {
        return postCategories;
    }

    public void setPostCategories(List<String> postCategories) {
        this.postCategories = postCategories;
    }

    public TagsData getTagsData() {
        return tagsData;
    }

    public void setTagsData(TagsData tagsData) {
        this.tagsData = tagsData;
    }

    public String getPostID() {
        return postID;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public String getPostStatus() {
        return postStatus;
    }

    public void setPostStatus(String postStatus) {
        this.postStatus = postStatus;
    }

    public String getPostSlug() {
        return postSlug;
    }

    public void setPostSlug(String postSlug) {
        this.postSlug = postSlug;
    }

    public String getPublishedDateTime() {
        return publishedDateTime;
    }

    public void setPublishedDateTime(String publishedDateTime) {
        this.publishedDateTime = publishedDateTime;
    }

    public String getMediaLibraryID() {
        return mediaLibraryID;
    }

    public void setMediaLibraryID(String mediaLibraryID) {
        this.mediaLibraryID = mediaLibraryID;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getPostSummary() {
        return postSummary;
    }

    public void setPostSummary(String postSummary) {
        this.postSummary = postSummary;
    }

    public String getSavedTimestamp() {
        return savedTimestamp;
    }

    public void setSavedTimestamp(String savedTimestamp) {
        this.savedTimestamp = savedTimestamp;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPostCategory() {
        return postCategory;
    }

    public void setPostCategory(String postCategory) {
        this.postCategory = postCategory;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    public String getPostCategoryName() {
        return postCategoryName;
    }

    public void setPostCategoryName(String postCategoryName) {
        this.postCategoryName = postCategoryName;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
    }

    public ImageData getHeroSmallImageData() {
        return heroSmallImageData;
    }

    public void setHeroSmallImageData(ImageData heroSmallImageData) {
        this.heroSmallImageData = heroSmallImageData;
    }

    public ImageData getListingImageData() {
        return listingImageData;
    }

    public void setListingImageData(ImageData listingImageData) {
        this.listingImageData = listingImageData;
    }

    /**
     * Gives heroSmallImageData when isLargeScreen is false and heroSmallImageData is non-null, and
     * imageData otherwise. For example, false with no small image gives imageData, and true always
     * gives imageData. The result is null if the chosen field is null.
     */
    public ImageData getImageByScreenSize(boolean isLargeScreen) {
        return (!isLargeScreen && heroSmallImageData != null) ? heroSmallImageData : imageData;
    }

    /**
     * Repeats the exact condition of getImageByScreenSize, so it is true exactly when that method
     * returns heroSmallImageData; if one condition changes, the other must change with it.
     */
    public boolean usesSmallImage(boolean isLargeScreen) {
        return !isLargeScreen && heroSmallImageData != null;
    }

    public String getEntitlement() {
        return entitlement;
    }

    public void setEntitlement(String entitlement) {
        this.entitlement = entitlement;
    }

    public String getPostAuthor() {
        return postAuthor;
    }

    public void setPostAuthor(String postAuthor) {
        this.postAuthor = postAuthor;
    }

    public String getNewsCategory() {
        return newsCategory;
    }

    public void setNewsCategory(String newsCategory) {
        this.newsCategory = newsCategory;
    }

    public String getNewsCategoryID() {
        return newsCategoryID;
    }

    public void setNewsCategoryID(String newsCategoryID) {
        this.newsCategoryID = newsCategoryID;
    }

    public String getPostIcon() {
        return postIcon;
    }

    public void setPostIcon(String postIcon) {
        this.postIcon = postIcon;
    }

}
