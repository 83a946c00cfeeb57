/*
 * Remembers the last reader DTO in a preference cache named after this class and later compares it
 * with a DTO carried in a Bundle. setCurrPdf must have stored a DTO before isSamePdf can return
 * true.
 */
package com.nd.up91.industry.view.course.home;

import android.content.Context;
import android.os.Bundle;

import com.nd.up91.core.cache.SharedPrefCache;
import com.nd.up91.module.manager.ReaderModule;

public class PdfRef {

    private static SharedPrefCache<String,ReaderModule.ReaderInfoDTO> mPdfRef ;

    public static void setCurrPdf(Context context,ReaderModule.ReaderInfoDTO readerDto){
        mPdfRef = new SharedPrefCache<String,ReaderModule.ReaderInfoDTO>(context, PdfRef.class.getName(), ReaderModule.ReaderInfoDTO.class);
        // Stored under CourseTipRef's class name as the key; isSamePdf reads the same key, so the
        // two calls must change together.
        mPdfRef.put(CourseTipRef.class.getName(), readerDto);
    }

    public static boolean isSamePdf(Context context,Bundle bundle){
        mPdfRef = new SharedPrefCache<String,ReaderModule.ReaderInfoDTO>(context, PdfRef.class.getName(), ReaderModule.ReaderInfoDTO.class);
        ReaderModule.ReaderInfoDTO readerInfoDTO = mPdfRef.get(CourseTipRef.class.getName()) ;
        // No stored DTO, or no bundle, counts as a different PDF.
        if(readerInfoDTO == null || bundle == null)
            return false ;
        ReaderModule.ReaderInfoDTO dto = (ReaderModule.ReaderInfoDTO)bundle.getSerializable(ReaderModule.PDF_TAG);
        if(dto == null)
            return false ;
        // All five fields must be equal; for example, the same title and train but another catalog
        // id gives false.
        return (readerInfoDTO.getTitle().equals(dto.getTitle()) && readerInfoDTO.getTrainId().equals(dto.getTrainId()) && readerInfoDTO.getCourseId().equals(dto.getCourseId())
                && readerInfoDTO.getCatalogId().equals(dto.getCatalogId()) && readerInfoDTO.getArtcleId().equals(dto.getArtcleId()));
    }
}
