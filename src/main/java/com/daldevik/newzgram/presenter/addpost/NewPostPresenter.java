/*
 * Holds the draft post and whether it is an edit of an existing post. setUpWithPostOutput fills
 * the AddPost draft from a server PostOutput, so an existing post is edited through the same draft
 * object. The stored postOutput and the edit flag are set separately by the caller.
 */
package com.daldevik.newzgram.presenter.addpost;

import com.daldevik.client.model.DocumentOuput;
import com.daldevik.client.model.PostOutput;
import com.daldevik.newzgram.contractor.NewPostContracter;
import com.daldevik.newzgram.models.AddPost;
import com.daldevik.newzgram.models.MediaInput;

import java.util.ArrayList;
import java.util.List;

public class NewPostPresenter {

    private NewPostContracter.View view;
    private AddPost addPostObject = new AddPost();
    private boolean isEditMode = false;
    private PostOutput postOutput;

    public NewPostPresenter() {
    }

    public NewPostPresenter(NewPostContracter.View view) {
        this.view = view;
    }

    /**
     * Copies title, description, categories and tags from the post; the draft's media list is
     * replaced with a new one, not appended to.
     */
    public void setUpWithPostOutput(PostOutput postOutput){
        addPostObject.setTitle(postOutput.getTitle());
        addPostObject.setDescription(postOutput.getDescription());
        addPostObject.setCategories(postOutput.getCategories());

        List<MediaInput> mediaInputs = new ArrayList<>();
        MediaInput mediaInput;
        // Each server document becomes a MediaInput marked as uploaded, carrying its type, path
        // and caption with the original document attached.
        for (int i=0; i<postOutput.getMedia().size(); i++){
            DocumentOuput documentOuput = postOutput.getMedia().get(i);
            mediaInput = new MediaInput();
            mediaInput.setType(documentOuput.getMediaType());
            mediaInput.setFilePath(documentOuput.getFilePath());
            mediaInput.setUploaded(true);
            mediaInput.setUploadedDocument(documentOuput);
            mediaInput.setCaption(documentOuput.getCaption());

            mediaInputs.add(mediaInput);
        }


        addPostObject.setTags(postOutput.getTags());
        addPostObject.setMedias(mediaInputs);
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    public PostOutput getPostOutput() {
        return postOutput;
    }

    public AddPost getAddPostObject() {
        return addPostObject;
    }

    public void setPostOutput(PostOutput postOutput) {
        this.postOutput = postOutput;
    }
}
