/*
 * Declares an empty photo type with no fields or methods.
 */
package com.syrarex.carrosraros.api.dto;

public class GenericPhotoDto {
}
