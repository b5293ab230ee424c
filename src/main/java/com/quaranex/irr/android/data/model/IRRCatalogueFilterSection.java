/*
 * Adds no members to IRRCatalogueSection; equals compares exact classes, so it never equals a
 * plain section.
 */
package com.quaranex.irr.android.data.model;

public class IRRCatalogueFilterSection extends IRRCatalogueSection
{
}
