/*
 * Holds the branding settings for HTML exports: an on/off switch, seven colours, a page title, a
 * logo as base 64 text, a navigation switch, and two optional description blocks that each have
 * their own switch. The constructor calls addPFD once for every field, giving each property's
 * name, type tag and description to PersistenceBase. The values are private and are reached only
 * through the synchronized getters and setters below. Colours and the title start from public
 * static defaults, the logo starts null, and branding itself starts disabled.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

import java.awt.Color;

public class PSHtmlExportBranding extends PersistenceBase {

    /**
     * Master switch, off by default, so branding is not used until setEnabled(true) is called; the
     * colour, title and text values are kept whether or not it is set.
     */
    private boolean enabled = false;

    /**
     * Each Color default gives red, green and blue from 0 to 255, so 246,246,246 is a pale grey.
     * Every instance wraps each default in its own new PSColorRGB, so two instances never start
     * out holding the same wrapper object.
     */
    public final static Color bodyBackgroundColor_Default = new Color(246, 246, 246);
    private PSColorRGB bodyBackgroundColor = new PSColorRGB(bodyBackgroundColor_Default);
    public final static Color headerFooterBackgroundColor_Default = new Color(236, 236, 236);
    private PSColorRGB headerFooterBackgroundColor = new PSColorRGB(headerFooterBackgroundColor_Default);
    /**
     * The two bevel defaults form a darker and lighter pair: mid grey 213,213,213 and white
     * 255,255,255.
     */
    public final static Color bevelColor1_Default = new Color(213, 213, 213);
    private PSColorRGB bevelColor1 = new PSColorRGB(bevelColor1_Default);
    public final static Color bevelColor2_Default = new Color(255, 255, 255);
    private PSColorRGB bevelColor2 = new PSColorRGB(bevelColor2_Default);
    /**
     * Header and footer text defaults to dark grey 52,52,52 with a white shadow; the description
     * text default below uses the same 52,52,52.
     */
    public final static Color headerFooterTextColor_Default = new Color(52, 52, 52);
    private PSColorRGB headerFooterTextColor = new PSColorRGB(headerFooterTextColor_Default);
    public final static Color headerFooterTextShadowColor_Default = new Color(255, 255, 255);
    private PSColorRGB headerFooterTextShadowColor = new PSColorRGB(headerFooterTextShadowColor_Default);

    /**
     * Only one description colour is stored; the errors and SEO blocks have no colour fields of
     * their own.
     */
    public final static Color descriptionTextColor_Default = new Color(52, 52, 52);
    private PSColorRGB descriptionTextColor = new PSColorRGB(descriptionTextColor_Default);

    /**
     * The title field starts at this constant, so a new instance always has a non-null title until
     * setTitle is called.
     */
    public final static String title_Default = "LanmeRen Report";
    private String title = title_Default;

    /**
     * Unlike the other defaults this one is not final, so any code can reassign it for all
     * instances at once; nothing here copies it into the instance field.
     */
    public static String logoImageBase64_Default = "iVBORw0KGgoAAAANSUhEUgAAADQAAABDCAYAAADTXyaSAAAAAXNSR0IArs4c6QAAAAlwSFlzAAAuIwAALiMBeKU/dgAAAAd0SU1FB90KEAw3B3+kJpwAAAAdaVRYdENvbW1lbnQAAAAAAENyZWF0ZWQgd2l0aCBHSU1QZC5lBwAACnRJREFUaN7tWntQVOcVP7+7XFyJvKkugiCYoJgSke/ylJUki+FRheioZJpSIbGJM7aMSdFRMRiTRtFkprUJ4ySjNuYxGmJmUpGMdprCoMmEZjdO20zEGEvVNCm6IrC4Svdx+oe7zLLs8nBZSGc8Mzuze/fc853fOec73znnnqK7dJfu0l26S/9HBH8IFULMJaJFAIqYWQEQR0QSEREzXyKiLwAcJ6JP9Xr92R8sICHEfADHmDkOgMzMtxfB7WVcfzMzAbAy8xUAy/V6/V9/MIAURZnGzPsA/Gws9zlAOX++z8xPGgwG06QCEkJoiOg8EU1zUW7M5ABnZ+YEg8Fw6U7lSL7uFQDnAEwbD08zswTgKyFE3IR7SFEUWaVSddhstpjxTirMbAcQpdfrr0+YhwCc8AcYh2xJluVDE+YhRVFyiOgTf54njj31sF6vb/a7hyIiIuqcKdifpFar3xJCwK+AhBBTu7q6tL5ktFGGHVkslpigoKAf+RXQ1KlTfzlRZYzNZkN4ePhyvwIKDw9/eqIAMTNJkrTWb4CEELBarTMnrNAEyGQy3e83QImJiTIRBUxk9dzT0zPVb4BKS0tVKpUKEwlIpVL572BNS0uzAuCJ3EMRERHsN0DJycnWsLAw60R6KD4+vt9vgABwUlJSlydLun5Ga/2R7gVAc+fOvejXtJ2Wltbqqoxz4cTEREpNTaXk5GQKCQkZ9L83CgoKotTUVEpJSaE5c+Z4NJKiKMf9Hde56enprCgKHzhwgC9evMjMzB0dHV9XVFRc37t377+Z2Wg2m/nMmTNcWVnJiqIMfMrKyvizzz5jk8nEzNxbV1d3qby8vOfcuXNfM7P98uXL3NjYyDk5OZyXl8ctLS2Zfo/rbdu22RVFYWbeysz3EREtXbr0t4qisBCCHcDvYebc7u7uNiHEAKAjR45cZuZ8Zg4VQoQLIexCCM7Ly/vYcV8iM6+pqqqyrlq1ysrM4X4vTjMyMpqZmdLT018DcJ6IqL6+vj8rK4tqa2udYXgDwOmNGzeuc50ptLa2ngHwZwA9er2etm/fTpmZmXT06NF+x33/BHDo22+/NZWVlX0HYEw90R2dKX19fcUFBQVNsizX9vX1tRFRvizL2piYmOTu7u7e7u7u68z8JYC/q1SqKpvNNlBdhISEXO/t7f0JMycBKAgLC1sUFhYWeunSpf/YbLYrRNRGRLbg4OBfNzc3VwB41++AmDng5MmTfTU1NVOIiG8bFp4GH0OuOWcHRCQ5r7smDyffxo0bb5SVlY25tb+jkANgLSgo+Hl8fDzhNg1RyD39un2XXK8DGPgQEcmyTDqdbvOEDkkANFRUVHw/no2eU9Yrr7xiiYyMPDjhU59ly5ZtKCwsHNcMmp6eTjk5OUsBmCdlLtfd3f3e8uXLV5tMJp+9ExAQQB9++OGp6OjoxZMylyMiCg0NfXLv3r0mX0MPAL3++utWjUaz0hc5PgMC0JeSkqIrKSnxSU5KSgotWLAgD8CVSQXkAPW5Tqc75ku4VVVV/Q3Ap77qIo3XZtZoNHt8CbvU1NTK8dBj3AC9+OKL130ZbSmKcvMHBejChQsHfGy1TwshInwO/zu5SQghAZhHRA8wcz6AyvEwjqMUOkxEh5n5hMFgsPgFkKIoMjMnEdGTAMqIaKanmm08KwZHjfdHADVE1K7X620+A1IUJYmZf0NEWgAaT0WkPwckLmtdZuZGInrGYDD8d8yAhBAygC3MvGOiAIwGnMNrqw0Gw/tjSgoAPneCca2CJ4ucOjiANQghTo/KQ47NfpqZsycbxCg89rHBYMgf1kOSJOmcYNxHS04rSZJEkiSNaUTl6X+1Wj1qGR72FBGRTgjx1rCAIiMjt7s3Xbm5ubRr1y4+dOiQvbGx0dbS0mLbsmWL3ZsSzgz1yCOP0AsvvMCexlkAaNu2bbfq6upIkiSPoDUaDR08eJDXr19PCQkJ3prGcsdLHp5DLisry2q1WlXMTCqViurr60lRlCYiOkREF4joSnl5edjZs2f/4S1RREVF0datW0mr1R4moqaioqJ3jEbjEL6EhITmhoaGeiJ6r7y8XNXe3j6kVS8pKflVbW1tMBE93t7efv/zzzNP33zzzaB1Z8yY8UZTU9PTHj1ksVhUTkV1Oh0rivIwgKUA3gfwhaIoV8+fP9/kCsY1JHbs2EHHjh37XqvVLgPwUwDv7t69+6q7B5iZ+vr6FgL4AEDA22+/bdDpdENa9dbW1nUAdgH48bx589IOHz785Zo1awbJunnzZpnXkAsKChpQUKvVtgAY9MA2JCRksdVqjXP3zIIFC+j48eNUXFxcLstyvOM9HudseplGoxkSVlevXg1zUV7ZuXNnQ0xMjPvhep+iKGoHzxkAD6xbt27P9OnTB8K7p6cn1CuglJQUmzMhdHZ2vuceJna7/ffuli4tLaX9+/ef0mg0cQDeAWBxawANSUlJZnfruwOUJOmxTZs2fefKY7FYApYsWRLqOluXZXlrZWVll7cjZRCgRYsWfeX83t7ePiSV3bhxY54rmFWrVtFzzz13AMBiAJe9TYjy8/P1w02CnMrm5OQ87pr9AGDWrFmBbny20tLSTe4h7xHQ/Pnz35BlmQBQZ2dnltsZpXJXpKCg4F0AIz4DLS4ufslTNvQAsiUhIcHm5AkMDOTo6OghpY4sy39wyoiNjfUOKDU19YMVK1ZYHTE+6NDS6/VDyhC1Wr1nlCf9n9zPrtmzZ3vktVgsZqf84OBg26OPPtrrQZ7d+WQvPT292ysgAN9XV1e/FhUVRSaTaYaiKFNcXZ2bmzvIykePHu0c7elut9sHGUOr1Ro98XV1dQ2EWGFhoRHATW/yAFBmZubJYWs5AM9UV1dfM5vNqtmzZw96K+qJJ54YlPU6OjpmjbL9eMw1xFQqFWVnZx/xAmiK02Br167d46V41hARTZkyhTIyMl4dsTjV6XSVZWVlHB0dnep6PT4+vsr1wZRarRajaQZDQ0N3uhaYCxcu5IyMjNc88A6k8tWrVxOA33mSee+99xYSEdXU1PSHhIS0jababnz22Wdfra6u7nY7h86+/PLL55xh09vbmz8SoODg4Pienp4Ep4eioqJo3759fwFwzp03MTEx27nZs7OzG7y2CJK0IjExkYqKiioAWEc1U5AkaUNcXNwn7ikzLi6u4KmnniIiIqPROOKE02KxDHpN7M0337wCwKMhZs6cmUtEFBMTQ1qtdrc3mUajUbt+/fp/ATgy6iEJAPY0XwZwceXKlS+p1WoyGo3TR9g7Abdu3dISEU2bNo2am5vtGo0mzRt/YGBgHADasGFDJ4AvvPFt3rzZvHjx4l+MZz9yz6lTp8xCCBZCRHvje+ihh+Y7H1O2tbWZmDlkOLn19fX7hRDMzMUjrF88rmMsADdyc3NXREZG0pIlS+7zxldQUDDHUYFQRkbGMgC9w8ktKSn5ODQ0lAB8NML6H437XA7AiQcffNAcGxt7jzce50sTpaWlbQBaRpIZGxvbqNPp+mmy6Nq1a/v6+/vnDhMacTk5OXzixInVo5VpNpv3TWZvH8zMGIHnJjPHjUFmoC86/Q8knYwvl518TgAAAABJRU5ErkJggg==";
    /**
     * Starts null rather than at the default above, so getLogoImageBase64 returns null until a
     * value is set or loaded.
     */
    private String logoImageBase64 = null;

    /**
     * Navigation starts on; it is the only switch in this class that defaults to true.
     */
    private boolean navEnabled = true;

    /**
     * Each description block pairs a switch with its text; both switches start off and both texts
     * start as empty strings rather than null.
     */
    private boolean errorsDescriptionEnabled = false;
    private String errorsDescriptionText = "";

    private boolean seoDescriptionEnabled = false;
    private String seoDescriptionText = "";

    /**
     * Registers fifteen PFD entries, one for every private instance field. Colour entries pass
     * PSColorRGB.class as the type, while the others pass a type name string such as boolean or
     * String.
     */
    public PSHtmlExportBranding() {
        addPFD(new PFD("enabled", 0, "boolean", 0, "If true your branding will be used"));

        addPFD(new PFD("bodyBackgroundColor", 0, PSColorRGB.class, 0, "body background color"));
        addPFD(new PFD("headerFooterBackgroundColor", 0, PSColorRGB.class, 0, "header / footer background color"));
        addPFD(new PFD("bevelColor1", 0, PSColorRGB.class, 0, "bevel color 1"));
        addPFD(new PFD("bevelColor2", 0, PSColorRGB.class, 0, "bevel color 2"));
        addPFD(new PFD("headerFooterTextColor", 0, PSColorRGB.class, 0, "header / footer text color"));
        addPFD(new PFD("headerFooterTextShadowColor", 0, PSColorRGB.class, 0, "header / footer text shadow color"));

        addPFD(new PFD("title", 0, "String", 0, "The page title / header"));
        addPFD(new PFD("logoImageBase64", 0, "String", 0, "The base 64 encoded version of the logo to use in the export header"));
        addPFD(new PFD("navEnabled", 0, "boolean", 0, "If true navigation links will be shown"));

        addPFD(new PFD("errorsDescriptionEnabled", 0, "boolean", 0, "If description text will be shown at the top of the first errors export page"));
        addPFD(new PFD("errorsDescriptionText", 0, "String", 0, "The description text to be shown at the top of the first errors export page"));

        addPFD(new PFD("seoDescriptionEnabled", 0, "boolean", 0, "If description text will be shown at the top of the first errors export page"));
        addPFD(new PFD("seoDescriptionText", 0, "String", 0, "The description text to be shown at the top of the first errors export page"));

        // This entry comes after the two description blocks, although the field is declared with
        // the other colours.
        addPFD(new PFD("descriptionTextColor", 0, PSColorRGB.class, 0, "Description text color"));

    }

    /**
     * Gives the XML element name for this object, the same as the simple class name; PSHyperLink
     * uses a lower-case name instead.
     */
    public String getXMLNodeName() {
        return "PSHtmlExportBranding";
    }

    /**
     * Every accessor is synchronized on this instance, so a value written by a setter in one
     * thread is seen by a getter in another; a get followed by a set is still two separate steps,
     * not one atomic change.
     */
    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored PSColorRGB itself, not a copy, so the caller and this instance share one
     * object.
     */
    public synchronized PSColorRGB getBodyBackgroundColor() {
        return bodyBackgroundColor;
    }

    /**
     * Stores the reference as given, without a null check; passing null replaces the default
     * colour with null.
     */
    public synchronized void setBodyBackgroundColor(PSColorRGB bodyBackgroundColor) {
        this.bodyBackgroundColor = bodyBackgroundColor;
    }

    public synchronized PSColorRGB getHeaderFooterBackgroundColor() {
        return headerFooterBackgroundColor;
    }

    public synchronized void setHeaderFooterBackgroundColor(PSColorRGB headerFooterBackgroundColor) {
        this.headerFooterBackgroundColor = headerFooterBackgroundColor;
    }

    public synchronized PSColorRGB getBevelColor1() {
        return bevelColor1;
    }

    public synchronized void setBevelColor1(PSColorRGB bevelColor1) {
        this.bevelColor1 = bevelColor1;
    }

    public synchronized PSColorRGB getBevelColor2() {
        return bevelColor2;
    }

    public synchronized void setBevelColor2(PSColorRGB bevelColor2) {
        this.bevelColor2 = bevelColor2;
    }

    public synchronized PSColorRGB getHeaderFooterTextColor() {
        return headerFooterTextColor;
    }

    public synchronized void setHeaderFooterTextColor(PSColorRGB headerFooterTextColor) {
        this.headerFooterTextColor = headerFooterTextColor;
    }

    public synchronized PSColorRGB getHeaderFooterTextShadowColor() {
        return headerFooterTextShadowColor;
    }

    public synchronized void setHeaderFooterTextShadowColor(PSColorRGB headerFooterTextShadowColor) {
        this.headerFooterTextShadowColor = headerFooterTextShadowColor;
    }

    public synchronized String getTitle() {
        return title;
    }

    /**
     * Accepts any value, including null, which replaces the default title.
     */
    public synchronized void setTitle(String title) {
        this.title = title;
    }

    public synchronized String getLogoImageBase64() {
        return logoImageBase64;
    }

    /**
     * Stores the text as given; nothing here checks that it is valid base 64.
     */
    public synchronized void setLogoImageBase64(String logoImageBase64) {
        this.logoImageBase64 = logoImageBase64;
    }

    public synchronized boolean isNavEnabled() {
        return navEnabled;
    }

    /**
     * Setting this to false turns navigation off even though it starts on.
     */
    public synchronized void setNavEnabled(boolean navEnabled) {
        this.navEnabled = navEnabled;
    }

    public synchronized PSColorRGB getDescriptionTextColor() {
        return descriptionTextColor;
    }

    public synchronized void setDescriptionTextColor(PSColorRGB descriptionTextColor) {
        this.descriptionTextColor = descriptionTextColor;
    }

    public synchronized boolean isErrorsDescriptionEnabled() {
        return errorsDescriptionEnabled;
    }

    /**
     * This switch is stored separately from errorsDescriptionText; turning it off keeps the text.
     */
    public synchronized void setErrorsDescriptionEnabled(boolean errorsDescriptionEnabled) {
        this.errorsDescriptionEnabled = errorsDescriptionEnabled;
    }

    public synchronized String getErrorsDescriptionText() {
        return errorsDescriptionText;
    }

    /**
     * Accepts null as well as text, although the field starts as an empty string.
     */
    public synchronized void setErrorsDescriptionText(String errorsDescriptionText) {
        this.errorsDescriptionText = errorsDescriptionText;
    }

    public synchronized boolean isSeoDescriptionEnabled() {
        return seoDescriptionEnabled;
    }

    /**
     * Independent of the errors switch, so either block, both or neither can be enabled.
     */
    public synchronized void setSeoDescriptionEnabled(boolean seoDescriptionEnabled) {
        this.seoDescriptionEnabled = seoDescriptionEnabled;
    }

    public synchronized String getSeoDescriptionText() {
        return seoDescriptionText;
    }

    /**
     * Accepts null as well as text, although the field starts as an empty string.
     */
    public synchronized void setSeoDescriptionText(String seoDescriptionText) {
        this.seoDescriptionText = seoDescriptionText;
    }

}
