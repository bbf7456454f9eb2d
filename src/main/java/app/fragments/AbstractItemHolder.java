/*
 * Abstract base that adds nothing beyond implementing Category for its subclasses.
 */
package app.fragments;

import app.models.Category;

public abstract class AbstractItemHolder implements Category {
}
