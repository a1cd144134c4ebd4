package com.ebay.app.common.models;

/**
 * A link in the footer of the app's e-mails. The configuration names the type only
 * (AppConfig.getEmailFooterLinks() has none).
 */
public class EmailFooterLink {
}
