package com.allatro.api.v1.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Enumeration representing actions that a user can perform on a resource.
 */
public enum PermittedAction
{
    /**
     * Action to create the associated {@link PermittedResource}.
     */
    @SerializedName("create") CREATE,

    /**
     * Action to read the associated {@link PermittedResource}.
     */
    @SerializedName("read") READ,

    /**
     * Action to update the associated {@link PermittedResource}.
     */
    @SerializedName("update") UPDATE,

    /**
     * Action to delete the associated {@link PermittedResource}.
     */
    @SerializedName("delete") DELETE,

    /**
     * Action to replace the associated {@link PermittedResource}.
     */
    @SerializedName("replace") REPLACE,

    /**
     * Action to recall the associated {@link PermittedResource}.
     */
    @SerializedName("recall") RECALL,

    /**
     * Action to edit the associated {@link PermittedResource}.
     */
    @SerializedName("edit") EDIT,

    /**
     * Action to cancel the associated {@link PermittedResource}.
     */
    @SerializedName("cancel") CANCEL
}
