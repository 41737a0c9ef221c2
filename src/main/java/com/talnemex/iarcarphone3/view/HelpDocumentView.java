/*
 * Adds a title setter to the shared list-screen contract.
 */
package com.talnemex.iarcarphone3.view;

public interface HelpDocumentView extends ListViewBaseView{
	public void setTitle(String title);
}
